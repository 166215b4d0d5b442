/*
 * Stand-in for Google Maps' UiSettings: the map's own controls, which the stand-in map does not
 * draw.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControls = true;
    boolean myLocationButton = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
