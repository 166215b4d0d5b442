/*
 * Stand-in for Google Play services' ConnectionResult (Play services can't be had here): the
 * outcome of connecting to the services on this device.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
