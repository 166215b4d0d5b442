/*
 * Stand-in for Google Maps' GoogleMap.OnInfoWindowClickListener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface i {
    void onInfoWindowClick(Marker marker);
}
