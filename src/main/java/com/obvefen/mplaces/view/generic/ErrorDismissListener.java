/*
 * Click listener that closes the ErrorDialogFragment it was given.
 */
package com.obvefen.mplaces.view.generic;

import android.view.View;

class ErrorDismissListener implements View.OnClickListener {

    final ErrorDialogFragment dialog;

    ErrorDismissListener(ErrorDialogFragment fragment) {
        dialog = fragment;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
