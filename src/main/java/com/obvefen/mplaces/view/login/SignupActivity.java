/*
 * Collects email, password and birth year and sends them to the onboarding manager as a SIGN_UP
 * request. The terms checkbox feeds its own listener, and the year comes back from a picker dialog
 * through onValuePicked. Any reply other than "ok" is shown in the shared error banner.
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
import com.obvefen.mplaces.ui.YearPickerDialogFragment;
import com.obvefen.mplaces.ui.YearPickerListener;
import com.obvefen.mplaces.view.generic.OnBoardingActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up: email, password and birth year, once the terms are accepted.
 */
public class SignupActivity extends BaseActivity implements YearPickerListener {
    EditText emailText;
    EditText passwordField;
    Button birthYearButton;
    Button signupButton;
    /**
     * Stays empty until a year is picked, so an untouched picker sends "" as the birth year.
     */
    String birthYear = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        emailText = (EditText) findViewById(R.id.signup_email);
        passwordField = (EditText) findViewById(R.id.signup_password);
        birthYearButton = (Button) findViewById(R.id.signup_birth_year_button);
        signupButton = (Button) findViewById(R.id.signup_button);
        CheckBox terms = (CheckBox) findViewById(R.id.signup_terms_checkbox);
        SignupCheckedListener termsListener = new SignupCheckedListener(this);
        terms.setOnCheckedChangeListener(termsListener);
        // Calls the listener once by hand with the box's current state, because the listener only
        // hears later changes otherwise.
        termsListener.onCheckedChanged(terms, terms.isChecked());
        birthYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked year arrives through onValuePicked, since this activity is the
                // YearPickerListener.
                new YearPickerDialogFragment().show(getSupportFragmentManager(), "year_picker");
            }
        });
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp();
            }
        });
    }

    @Override
    public void onValuePicked(String value) {
        // Kept as the raw string from the picker, and also shown as the button's label.
        birthYear = value;
        birthYearButton.setText(value);
    }

    void signUp() {
        JSONObject body = new JSONObject();
        try {
            body.put("email", emailText.getText().toString())
                    .put("password", passwordField.getText().toString())
                    .put("birth_year", birthYear);
        } catch (JSONException e) {
            // If building the body fails, nothing is sent and the user sees no message.
            return;
        }
        OnboardingManager.getInstance().send(this, AuthAction.SIGN_UP, body,
                new OnboardingManager.OnboardingListener() {
                    @Override
                    public void onOnboardingMessage(String message) {
                        // "ok" shows nothing here. Any other text, empty included, goes to
                        // showError, which swaps an empty message for the default error.
                        if (!message.equals("ok")) {
                            OnBoardingActivity.showError(SignupActivity.this,
                                    (ViewGroup) findViewById(R.id.signup_root), message);
                        }
                    }
                });
    }
}
