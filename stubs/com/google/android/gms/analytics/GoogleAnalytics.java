/*
 * Stand-in for Google Analytics' GoogleAnalytics: it keeps which activities are being reported and
 * sends nothing.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private int activities;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) {
        activities++;
    }

    public void reportActivityStop(Activity activity) {
        activities = Math.max(0, activities - 1);
    }
}
