/*
 * Stand-in for Google Maps' UiSettings: the map's own controls, which the stand-in map does not
 * draw.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControls = true;
    boolean myLocationButton = true;

    /** Whether the zoom controls show. */
    public void a(boolean enabled) {
        zoomControls = enabled;
    }

    /** Whether the my-location button shows. */
    public void b(boolean enabled) {
        myLocationButton = enabled;
    }
}
