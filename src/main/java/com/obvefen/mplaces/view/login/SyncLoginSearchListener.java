/*
 * Handles a click in two steps. It first dismisses the soft keyboard, using the password field's
 * window token, and then passes the email field's current text to the activity's attemptLogin.
 */
package com.obvefen.mplaces.view.login;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/*
 * Hides the keyboard and attempts a login with the entered email.
 */

class SyncLoginSearchListener implements View.OnClickListener {

    final SyncLoginActivity syncLoginActivity;

    SyncLoginSearchListener(SyncLoginActivity syncLoginActivity) {
        this.syncLoginActivity = syncLoginActivity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) syncLoginActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(syncLoginActivity.passwordField.getWindowToken(), 0);
        // The text is read at click time, so the login uses whatever the field holds then,
        // including an empty string.
        String email = syncLoginActivity.emailText.getText().toString();
        syncLoginActivity.attemptLogin(email, false, true);
    }
}
