/*
 * Stand-in for android-maps-utils' ClusterManager.OnClusterItemInfoWindowClickListener (the served library needs the real maps).
 */
package com.google.maps.android.a;

import com.google.maps.android.clustering.ClusterItem;

public interface i<T extends ClusterItem> {
    /** A tap on the info window of an item. */
    void b(T item);
}
