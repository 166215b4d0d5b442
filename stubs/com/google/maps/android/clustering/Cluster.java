/*
 * Stand-in for android-maps-utils' Cluster: items near each other on screen, shown as one.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Cluster<T extends ClusterItem> {
    final List<T> items = new ArrayList<>();

    /** The position: the mean of the items'. */
    public LatLng getPosition() {
        double lat = 0;
        double lng = 0;
        for (T item : items) {
            lat += item.getPosition().latitude;
            lng += item.getPosition().longitude;
        }
        // Empty gives NaN; the library's clusters sit at the item that started them, not at the
        // mean.
        return new LatLng(lat / items.size(), lng / items.size());
    }

    public Collection<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }
}
