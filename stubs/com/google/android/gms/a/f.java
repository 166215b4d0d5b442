/*
 * Stand-in for Google Analytics' GoogleAnalytics: it keeps which activities are being reported and
 * sends nothing.
 */
package com.google.android.gms.a;

import android.app.Activity;
import android.content.Context;

public class f {
    private static f instance;
    private int activities;

    /** The instance. */
    public static synchronized f a(Context context) {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    /** An activity started. */
    public void a(Activity activity) {
        activities++;
    }

    /** An activity stopped. */
    public void c(Activity activity) {
        activities = Math.max(0, activities - 1);
    }
}
