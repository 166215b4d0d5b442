/*
 * Signs up through the signup screen. A first attempt with no password must show the password
 * error text. A valid password must then lead to the main screen as a registered user whose email
 * reached the server, with the action bar shown, tab 1 current and the achievement count reaching
 * 1.
 */
package com.obvefen.mplaces.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;
import android.widget.TextView;

import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.test.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest extends AppTest {

    @Test
    public void showsTheServersErrorThenSignsUpIntoTheMapTab() throws Exception {
        SignupActivity signup = open(SignupActivity.class);
        // The button is off while the form is still empty and the terms box unticked.
        assertFalse(signup.signupButton.isEnabled());
        signup.emailText.setText("ann@example.com");
        ((android.widget.CheckBox) signup.findViewById(R.id.signup_terms_checkbox)).setChecked(true);
        signup.signupButton.performClick();
        await(() -> shows(root(signup), "Password must be at least 6 characters"));

        signup.passwordField.setText("secret1");
        signup.signupButton.performClick();
        // started waits for the app to start MainActivity, checks that the intent names it and
        // brings it up.
        MainActivity main = started(MainActivity.class);
        assertTrue(ObveFen.getInstance().getUser().isRegistered());
        assertEquals("ann@example.com", serverUser().email);
        assertTrue(main.getSupportActionBar().isShowing());
        assertEquals("1", ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTabTag());
        await(() -> "1".equals(((TextView) main.findViewById(R.id.map_achievement_count_textview)).getText().toString()));
    }
}
