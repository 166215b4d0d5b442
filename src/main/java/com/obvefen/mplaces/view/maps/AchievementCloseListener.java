package com.obvefen.mplaces.view.maps;

import android.view.View;

/*
 *  Click listener for the achievement list dialog close button.
 */

class AchievementCloseListener implements View.OnClickListener {

    /**
     * Closes the achievement list dialog when its close button is pressed.
     */
    final AchievementDialogFragment dialog;

    AchievementCloseListener(AchievementDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
