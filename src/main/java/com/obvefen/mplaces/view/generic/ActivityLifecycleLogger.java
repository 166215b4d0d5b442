/*
 * Logs each activity lifecycle callback through MapHelper.log and keeps the application's session
 * flag in step with MainActivity. The flag is set true when MainActivity is created or started and
 * false when it stops. BonusPointsDialog reads this flag and skips its ticks while it is false.
 */
package com.obvefen.mplaces.view.generic;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obvefen.mplaces.ui.MapHelper;

/**
 * Only MainActivity changes the session flag, so moving between other activities leaves it as it
 * was.
 */
final class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Setting the flag on create as well as on start means it is already true before the first
        // onStart is reported.
        if (activity instanceof MainActivity) {
            MPApplication.getInstance().setSessionActive(true);
        }
        MapHelper.log("onActivityCreated:" + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MapHelper.log("onActivityDestroyed:" + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MapHelper.log("onActivityPaused:" + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MapHelper.log("onActivityResumed:" + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        MapHelper.log("onActivitySaveInstanceState:"
                + activity.getLocalClassName());

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof MainActivity) {
            MPApplication.getInstance().setSessionActive(true);
        }
        // The current flag value is appended so the log shows the state after this callback has
        // run.
        MapHelper.log("onActivityStarted:" + activity.getLocalClassName() + " "
                + MPApplication.getInstance().isSessionActive());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // MainActivity going to the background, for example behind another app, turns the flag off
        // until its next onActivityStarted.
        if (activity instanceof MainActivity) {
            MPApplication.getInstance().setSessionActive(false);
        }
        MapHelper.log("onActivityStopped:" + activity.getLocalClassName() + " "
                + MPApplication.getInstance().isSessionActive());
    }
}
