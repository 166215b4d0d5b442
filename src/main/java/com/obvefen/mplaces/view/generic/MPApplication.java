package com.obvefen.mplaces.view.generic;

import android.app.Application;

import com.kochava.android.tracker.Feature;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.ui.BitmapCache;
import com.obvefen.mplaces.ui.MapHelper;

/**
 * The app: it sets up the helpers and the trackers, starts the SDK's session, and knows whether
 * the main screen is showing (the session is active).
 */
public class MPApplication extends Application {
    private static MPApplication instance;
    public static Feature kochavaTracker;
    private boolean sessionActive;

    public static MPApplication getInstance() {
        return instance;
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    public void setSessionActive(boolean sessionActive) {
        this.sessionActive = sessionActive;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the helpers and the session start, so getInstance() returns this app from
        // here on.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());
        MapHelper.init(this);
        BitmapCache.init();
        kochavaTracker = new Feature(this, getPackageName());
        // The sender ID reaches the message manager before the session starts. Starting the
        // session comes last, after every helper is set up.
        ObveFen.getInstance().getMessageManager().setGCMSenderID(getString(R.string.gcm_sender_id));
        ObveFen.getInstance().startSession(this);
    }
}
