/*
 * Stand-in for Google Play services' GoogleApiClient.ConnectionCallbacks.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface s {
    /** Connected. */
    void a(Bundle connectionHint);

    /** The connection was suspended. */
    void a(int cause);
}
