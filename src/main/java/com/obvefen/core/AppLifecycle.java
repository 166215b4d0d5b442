package com.obvefen.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Tracks whether any activity of the app is started, and which one is in front; activities report
 * to it from their lifecycle.
 */
public final class AppLifecycle {
    /**
     * This counts activities that are started and not yet stopped. Zero means the app is in the
     * background.
     */
    private static int startedActivities;
    /**
     * The reference is weak so that a destroyed activity can still be collected.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private AppLifecycle() {
    }

    public static synchronized void onActivityStarted(Activity activity) {
        startedActivities++;
        currentActivity = new WeakReference<>(activity);
    }

    public static synchronized void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static synchronized void onActivityStopped(Activity activity) {
        // The count is clamped at 0, so an unmatched stop can't make it negative and hide a later
        // start.
        startedActivities = Math.max(0, startedActivities - 1);
        // The reference is cleared only when the stopped activity is the one held. A newer
        // activity that started meanwhile stays current.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    public static synchronized boolean isInBackground() {
        return startedActivities == 0;
    }

    static synchronized Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
