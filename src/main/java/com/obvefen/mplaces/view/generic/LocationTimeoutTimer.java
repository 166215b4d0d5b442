package com.obvefen.mplaces.view.generic;

import android.os.CountDownTimer;

/**
 * Ticks do nothing. Only the end of the countdown matters.
 */
class LocationTimeoutTimer extends CountDownTimer {
    final MainActivity activity;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done
     *                          and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    LocationTimeoutTimer(MainActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // NOP
    }

    @Override
    public void onFinish() {
        // The static mapController must be set before the countdown ends.
        MainActivity.mapController.hideLocationCircle();
    }
}
