/*
 * Signs in an existing user, or requests a password reset, through the onboarding manager. The
 * sign-in button is handled by its own listener class. The forgot-password link reuses
 * attemptLogin in reset mode. Both paths build a JSON body from the email and, for sign-in only,
 * the password.
 */
package com.obvefen.mplaces.view.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obvefen.api.BaseActivity;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.controller.AuthAction;
import com.obvefen.mplaces.controller.OnboardingManager;
import com.obvefen.mplaces.view.generic.OnBoardingActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in of an existing user, also the way to join a Facebook login to an account.
 */
public class SyncLoginActivity extends BaseActivity {
    EditText emailText;
    EditText passwordField;
    Button signinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_login);
        emailText = (EditText) findViewById(R.id.signin_email);
        passwordField = (EditText) findViewById(R.id.signin_password);
        signinButton = (Button) findViewById(R.id.signin_button);
        CheckBox terms = (CheckBox) findViewById(R.id.signin_terms_checkbox);
        SyncLoginCheckedListener termsListener = new SyncLoginCheckedListener(this);
        terms.setOnCheckedChangeListener(termsListener);
        // Called once by hand so the listener starts from the checkbox's current state.
        termsListener.onCheckedChanged(terms, terms.isChecked());
        signinButton.setOnClickListener(new SyncLoginSearchListener(this));
        findViewById(R.id.signin_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset mode with errors shown. Only the typed email is sent, and the password
                // field is ignored.
                attemptLogin(emailText.getText().toString(), true, true);
            }
        });
    }

    /**
     * Signs in with the email and the typed password, or asks for a new password; errors, and a
     * reset's confirmation, show in the banner when asked to.
     */
    void attemptLogin(String email, boolean resetPassword, boolean showErrors) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            // A reset sends the email alone, and a sign-in adds the password.
            if (!resetPassword) {
                body.put("password", passwordField.getText().toString());
            }
        } catch (JSONException e) {
            return;
        }
        OnboardingManager.getInstance().send(this, resetPassword ? AuthAction.RESET_PASSWORD : AuthAction.SIGN_IN,
                body, new OnboardingManager.OnboardingListener() {
                    @Override
                    public void onOnboardingMessage(String message) {
                        // When shown, a reset always produces a banner, while a sign-in only
                        // produces one on failure. Reset with "ok" shows the reset-sent text;
                        // reset with any other reply shows that reply; sign-in with "ok" shows
                        // nothing.
                        if (showErrors && (resetPassword || !message.equals("ok"))) {
                            OnBoardingActivity.showError(SyncLoginActivity.this, (ViewGroup) findViewById(R.id.signin_root),
                                    message.equals("ok") ? getString(R.string.password_reset_sent) : message);
                        }
                    }
                });
    }
}
