/*
 * Builds a two-button alert asking the user to rate the app. "Rate" opens the store's page for
 * this package, and "later" only closes the dialog.
 */
package com.obvefen.mplaces.view.generic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obvefen.mplaces.R;

/**
 * Asks the user to rate the app in the store, or later.
 */
public class RateAppDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getActivity().getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_app_later, null)
                .create();
    }
}
