/*
 * Keeps the sign-in button in step with a compound button such as a checkbox. When the control is
 * checked, the activity's sign-in button is enabled with white text; when it is unchecked, the
 * button is disabled with grey text.
 */
package com.obvefen.mplaces.view.login;

import android.widget.CompoundButton;

import com.obvefen.mplaces.R;

class SyncLoginCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Activity whose signinButton and resources this listener reads on every change.
     */
    final SyncLoginActivity syncLoginActivity;

    SyncLoginCheckedListener(SyncLoginActivity syncLoginActivity) {
        this.syncLoginActivity = syncLoginActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggle Sign In button enabled status and color.
        if (isChecked) {
            syncLoginActivity.signinButton.setEnabled(true);
            syncLoginActivity.signinButton.setTextColor(syncLoginActivity.getResources().getColor(R.color.base_white));
        } else {
            syncLoginActivity.signinButton.setEnabled(false);
            syncLoginActivity.signinButton.setTextColor(syncLoginActivity.getResources().getColor(R.color.base_grey));
        }
    }
}
