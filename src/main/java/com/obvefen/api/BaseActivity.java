package com.obvefen.api;

import android.support.v7.app.AppCompatActivity;

import com.obvefen.core.AppLifecycle;

/**
 * Base of the SDK's screens and the app's: it tells the SDK which activity is in front and
 * whether the app is in the background.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Overrides in subclasses must call super, or the SDK loses track of the front activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppLifecycle.onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLifecycle.onActivityResumed(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLifecycle.onActivityStopped(this);
    }
}
