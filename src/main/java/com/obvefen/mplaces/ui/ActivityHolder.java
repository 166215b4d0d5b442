package com.obvefen.mplaces.ui;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the main activity for code that has none of its own.
 */
public class ActivityHolder {
    private static final ActivityHolder INSTANCE = new ActivityHolder();
    /**
     * The reference is weak so that holding the activity doesn't keep it alive after it is
     * destroyed.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
