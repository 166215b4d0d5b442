/*
 * Stand-in for Google Play services' LocationRequest.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    long interval = 3600000;
    long fastestInterval = 600000;
    int priority = 102;

    /** The interval in ms. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The fastest interval in ms. */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
