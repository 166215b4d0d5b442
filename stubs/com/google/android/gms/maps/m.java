/*
 * Stand-in for Google Maps' OnMapReadyCallback.
 */
package com.google.android.gms.maps;

public interface m {
    /** The map is ready. */
    void a(GoogleMap map);
}
