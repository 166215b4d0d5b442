/*
 * Keeps the sign-up button in step with a compound button such as a checkbox. When the control is
 * checked, the activity's sign-up button is enabled with white text; when it is unchecked, the
 * button is disabled with grey text.
 */
package com.obvefen.mplaces.view.login;

import android.widget.CompoundButton;

import com.obvefen.mplaces.R;

class SignupCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Activity whose signupButton and resources this listener reads on every change.
     */
    final SignupActivity signupActivity;

    SignupCheckedListener(SignupActivity signupActivity) {
        this.signupActivity = signupActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggle Sign Up button enabled status and color.
        if (isChecked) {
            signupActivity.signupButton.setEnabled(true);
            signupActivity.signupButton.setTextColor(signupActivity.getResources().getColor(R.color.base_white));
        } else {
            signupActivity.signupButton.setEnabled(false);
            signupActivity.signupButton.setTextColor(signupActivity.getResources().getColor(R.color.base_grey));
        }
    }
}
