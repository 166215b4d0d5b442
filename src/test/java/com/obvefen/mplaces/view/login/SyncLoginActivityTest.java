/*
 * Signs in through the sync login screen as a user made directly on the server. A wrong password
 * must show an error; the right one must lead to the main screen with the server user's id and
 * point balance in the SDK. The forgot-password link must report an unknown email and confirm a
 * reset for a known one.
 */
package com.obvefen.mplaces.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvefen.api.ObveFen;
import com.obvefen.core.SessionContext;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.stub.StubServer;
import com.obvefen.test.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncLoginActivityTest extends AppTest {

    @Test
    public void anExistingUserSignsIn() throws Exception {
        // The account exists only on the server, with 40 points that the SDK must report after
        // sign-in.
        StubServer.User bob = server.newUser();
        bob.email = "bob@example.com";
        bob.password = "secret1";
        bob.points = 40;

        SyncLoginActivity login = open(SyncLoginActivity.class);
        login.emailText.setText("bob@example.com");
        // The wrong password is seven characters, as long as the right one, so only its value
        // differs.
        login.passwordField.setText("wrong!!");
        ((android.widget.CheckBox) login.findViewById(R.id.signin_terms_checkbox)).setChecked(true);
        login.signinButton.performClick();
        await(() -> shows(root(login), "Wrong email or password"));

        login.passwordField.setText("secret1");
        login.signinButton.performClick();
        started(MainActivity.class);
        assertTrue(ObveFen.getInstance().getUser().isRegistered());
        assertEquals(bob.id, SessionContext.getInstance().getUserID());
        assertEquals(40, ObveFen.getInstance().getUser().getPointBalance());
    }

    @Test
    public void aSignedUpUserAsksForANewPassword() throws Exception {
        server.newUser().email = "bob@example.com";
        SyncLoginActivity login = open(SyncLoginActivity.class);
        login.emailText.setText("nobody@example.com");
        login.findViewById(R.id.signin_forgot_password).performClick();
        await(() -> shows(root(login), "No account has this email"));

        login.emailText.setText("bob@example.com");
        login.findViewById(R.id.signin_forgot_password).performClick();
        // The success text comes from the app's own string resource, while the unknown-email text
        // is compared as a literal.
        await(() -> shows(root(login), login.getString(R.string.password_reset_sent)));
    }
}
