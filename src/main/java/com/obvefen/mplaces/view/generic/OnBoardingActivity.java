/*
 * First screen for someone not yet signed in, offering sign-up, sign-in or Facebook login. Sign-up
 * and sign-in simply open their own activities. Facebook login goes through the onboarding manager
 * with an empty JSON body while a spinning loader covers the screen. The manager's reply message
 * decides the next step: go on to sign-in, stay quiet, or show an error. The static showError
 * helper is shared by the sign-up and sign-in screens, which drop their error banners through it.
 */
package com.obvefen.mplaces.view.generic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import com.obvefen.api.BaseActivity;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.controller.AuthAction;
import com.obvefen.mplaces.controller.OnboardingManager;
import com.obvefen.mplaces.view.animation.DropdownAnimation;
import com.obvefen.mplaces.view.login.SignupActivity;
import com.obvefen.mplaces.view.login.SyncLoginActivity;

import org.json.JSONObject;

/**
 * The first screen of someone not signed in: sign up, sign in, or continue with Facebook.
 */
public class OnBoardingActivity extends BaseActivity implements View.OnClickListener {
    View loaderIcon;
    View autoLoginLoader;
    ViewGroup root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        root = (ViewGroup) findViewById(R.id.onboarding_root);
        loaderIcon = findViewById(R.id.onboarding_loader_icon);
        autoLoginLoader = findViewById(R.id.onboarding_auto_login_loader);
        findViewById(R.id.onboarding_signup_button).setOnClickListener(this);
        findViewById(R.id.onboarding_signin_button).setOnClickListener(this);
        findViewById(R.id.onboarding_facebook_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every button routes through this one listener, so a new button needs its id set up in
        // onCreate and a case here.
        switch (view.getId()) {
            case R.id.onboarding_signup_button:
                startActivity(new Intent(this, SignupActivity.class));
                break;
            case R.id.onboarding_signin_button:
                startActivity(new Intent(this, SyncLoginActivity.class));
                break;
            case R.id.onboarding_facebook_button:
                // The loader is shown before the request starts, and every reply hides it again
                // whatever the message says.
                showLoader();
                OnboardingManager.getInstance().send(this, AuthAction.FACEBOOK, new JSONObject(),
                        new OnboardingManager.OnboardingListener() {
                            @Override
                            public void onOnboardingMessage(String message) {
                                hideLoader();
                                // "sync" and "login" both send the user on to the sign-in screen.
                                // "confirm" falls through with no banner. Any other text,
                                // including an empty one, becomes an error banner.
                                if (message.equals("sync") || message.equals("login")) {
                                    startActivity(new Intent(OnBoardingActivity.this, SyncLoginActivity.class));
                                } else if (!message.equals("confirm")) {
                                    showError(OnBoardingActivity.this, root, message);
                                }
                            }
                        });
                break;
        }
    }

    private void showLoader() {
        autoLoginLoader.setVisibility(View.VISIBLE);
        // Pivots at half the width and half the height of the icon itself, so it spins in place
        // about its centre.
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn takes 700 ms and repeats without end until the view's animation is
        // replaced or cleared.
        rotation.setDuration(700);
        rotation.setRepeatCount(Animation.INFINITE);
        loaderIcon.startAnimation(rotation);
    }

    private void hideLoader() {
        // The fade runs on the loader's container, and its end is handled by the listener given
        // the activity.
        Animation fade = AnimationUtils.loadAnimation(this, R.anim.fade_out_loader);
        fade.setAnimationListener(new OnBoardingAnimationListener(this));
        autoLoginLoader.startAnimation(fade);
    }

    /**
     * Drops the error banner into the screen.
     */
    public static void showError(android.app.Activity activity, ViewGroup container, String message) {
        // Inflated against the container so its layout parameters fit it, but with attachToRoot
        // false, because attaching is left to show().
        DropdownAnimation banner = (DropdownAnimation) LayoutInflater.from(activity)
                .inflate(R.layout.dropdown_banner, container, false);
        // An empty message falls back to the generic onboarding error text. For example, "" shows
        // that default, while "Email taken" is shown as it is.
        banner.show(container, message.isEmpty() ? activity.getString(R.string.onboarding_error) : message);
    }
}
