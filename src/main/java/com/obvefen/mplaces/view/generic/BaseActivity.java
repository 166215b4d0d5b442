package com.obvefen.mplaces.view.generic;

import android.os.Bundle;

import com.google.android.gms.analytics.Tracker;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.ui.MapIconFactory;
import com.obvefen.mplaces.view.accountbar.AccountBar;

/**
 * Base of the app's signed-in screens: it listens to the SDK's session, sets up the helpers that
 * need an activity, and keeps the account bar in step with the user.
 */
public abstract class BaseActivity extends com.obvefen.api.BaseActivity implements ObveFen.Listener {
    /**
     * One tracker, static and public, shared by every screen that extends this class.
     */
    public static Tracker tracker = new Tracker();

    protected ObveFen obveFen;
    protected boolean shouldInitOnCreate = true;
    protected boolean isLoggedIn;
    protected LifecycleHelper lifecycleHelper;
    protected boolean helperStopped;

    /**
     * Refreshes the user from the SDK while the activity is in front.
     */
    protected class LifecycleHelper {
        private boolean started;

        public void start() {
            started = true;
            // Each start asks the SDK to refresh the achievements list.
            obveFen.updateAchievementsList();
        }

        /**
         * Whether it was running.
         */
        public boolean stop() {
            // Stops it and reports whether it had been running. A second stop in a row returns
            // false.
            boolean wasStarted = started;
            started = false;
            return wasStarted;
        }

        public void destroy() {
            started = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        obveFen = ObveFen.getInstance();
        obveFen.setListener(this);
        lifecycleHelper = new LifecycleHelper();
    }

    /**
     * Sets up what needs this activity: the map icons.
     */
    protected void initOnCreate() {
        MapIconFactory.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume because another activity may have taken the SDK's listener since
        // this one was created.
        obveFen.setListener(this);
    }

    /**
     * Shows the user's points and photo in the account bar.
     */
    protected void refreshUserData() {
        // Call only once the session has a user, because getUser() is used directly.
        AccountBar.getInstance(this).bind(this, obveFen, obveFen.getUser().getPointBalance());
    }
}
