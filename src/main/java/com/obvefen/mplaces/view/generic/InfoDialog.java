/*
 * Shows a centred information dialog whose buttons and links all lead to a single onClick. That
 * method dispatches on the view id: it opens the about or settings activity, opens help, terms or
 * privacy pages by URL, or swaps this dialog for RateAppDialog. The URLs come from
 * OnboardingManager's external link map, which is refreshed before each click is handled.
 */
package com.obvefen.mplaces.view.generic;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obvefen.mplaces.R;
import com.obvefen.mplaces.controller.OnboardingManager;
import com.obvefen.mplaces.view.settings.SettingsActivity;

import java.util.HashMap;

public class InfoDialog extends BaseDialogFragment implements View.OnClickListener
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Base dialog setup
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_info, null);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_drawable));
        dialog.getWindow().setContentView(rootView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // A tap outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);

        // Add buttons handling
        Button helpdeskButton = (Button) rootView.findViewById(R.id.dialog_info_helpdesk_button);
        Button aboutButton = (Button) rootView.findViewById(R.id.dialog_info_about_button);
        Button rateButton = (Button) rootView.findViewById(R.id.dialog_info_rate_button);
        Button settingsButton = (Button) rootView.findViewById(R.id.dialog_info_settings_button);
        TextView termsOfServiceLink = (TextView) rootView.findViewById(R.id.dialog_info_terms_of_service_link);
        TextView privacyLink = (TextView) rootView.findViewById(R.id.dialog_info_privacy_policy_link);

        // This fragment listens to all six views, so a new button needs both a setOnClickListener
        // call here and a case in onClick.
        aboutButton.setOnClickListener(this);
        helpdeskButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        termsOfServiceLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        // The link map is read on every click. It must hold help_url, tos_url and privacy_url,
        // because Uri.parse does not accept null.
        // The server's links, once the session has them, win over the local ones.
        OnboardingManager.getInstance().refreshExternalLinks();
        // A click on a view without a matching case still refreshes the links but does nothing
        // else.
        HashMap<String, String> links = OnboardingManager.getInstance().getExternalLinks();

        switch (v.getId())
        {
            case R.id.dialog_info_about_button:
            {
                // The about, help, settings and link actions open on top and leave this dialog in
                // place.
                startActivity(new Intent(getActivity(), AboutMPActivity.class));
                break;
            }
            case R.id.dialog_info_helpdesk_button:
                // Help, terms and privacy are opened by an ACTION_VIEW intent, so the URL is
                // handled by whatever app the system picks for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get("help_url"))));
                break;
            case R.id.dialog_info_settings_button:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.dialog_info_rate_button:
                // Rate is the only action that closes this dialog; the rating dialog is shown on
                // MainActivity's fragment manager first.
                new RateAppDialog().show(MainActivity.fragmentManager, "rate_app_dialog_fragment");
                this.dismiss();
                break;
            case R.id.dialog_info_terms_of_service_link:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get("tos_url"))));
                break;
            case R.id.dialog_info_privacy_policy_link:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get("privacy_url"))));
                break;
        }
    }
}
