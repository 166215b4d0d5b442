/*
 * Builds a one-time welcome dialog from a reward code and an optional URL. Both are kept in the
 * fragment's argument bundle, so they survive the fragment being recreated. The code is mapped to
 * a RewardType, which supplies the text. The single button closes the dialog and then, for two of
 * the types, does one more step.
 */
package com.obvefen.mplaces.view.generic;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.R;

/**
 * A one-time welcome dialog. Its button closes it; the location one then asks for the location
 * permission, and the bonus one opens the portal at its page.
 */
public class RewardDialogFactory extends BaseDialogFragment {

    public static RewardDialogFactory newInstance(int code) {
        // Stores a null URL. With a null URL, a BONUS dialog's button only closes it.
        return newInstance(code, null);
    }

    public static RewardDialogFactory newInstance(int code, String url) {
        RewardDialogFactory dialog = new RewardDialogFactory();
        Bundle args = new Bundle();
        args.putInt("code", code);
        args.putString("url", url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Codes with no matching type become WELCOME, so this never yields null.
        final RewardType type = RewardType.of(getArguments().getInt("code"));
        final String url = getArguments().getString("url");
        // The translucent, title-less theme plus the transparent background leave only the
        // inflated layout's own views visible.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_error, null);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_drawable));
        dialog.getWindow().setContentView(rootView);
        ((TextView) rootView.findViewById(R.id.dialog_error_content_textview)).setText(type.message);
        Button button = (Button) rootView.findViewById(R.id.dialog_error_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, so the permission prompt or the portal appears without the
                // dialog still on top.
                dismiss();
                if (type == RewardType.LOCATION) {
                    // Asks for both coarse and fine location. The result comes back to the hosting
                    // activity's permission callback with request code 99.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                } else if (type == RewardType.BONUS && url != null) {
                    ObveFen.getInstance().presentActivity(ObveFen.ActivityType.PORTAL, url);
                }
            }
        });
        return dialog;
    }
}
