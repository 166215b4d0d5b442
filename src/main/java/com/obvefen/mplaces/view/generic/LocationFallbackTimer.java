package com.obvefen.mplaces.view.generic;

import android.os.CountDownTimer;

import com.obvefen.mplaces.R;

import java.util.Locale;

class LocationFallbackTimer extends CountDownTimer {

    final MainActivity activity;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done
     *                          and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    LocationFallbackTimer(MainActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Fires on the tick nearest to 30 s left, which gives "retry in 30 s".
        long seconds = Math.round(millisUntilFinished / 1000.0);
        if (seconds == 30) {
            String message = String.format(Locale.US, "Cannot get current location! Will retry in %d s.", seconds);
            activity.setMainLoaderText(message);
        }
    }

    @Override
    public void onFinish() {
        // After the countdown, restore the loading text and ask for a location again.
        activity.setMainLoaderText(activity.getString(R.string.loading_nearby_venues));
        activity.fetchCurrentLocation();
    }
}
