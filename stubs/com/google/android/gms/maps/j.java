/*
 * Stand-in for Google Maps' GoogleMap.OnMarkerClickListener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface j {
    boolean onMarkerClick(Marker marker);
}
