/*
 * Stand-in for android-maps-utils' ClusterManager.OnClusterItemClickListener (the served library needs the real maps).
 */
package com.google.maps.android.a;

import com.google.maps.android.clustering.ClusterItem;

public interface h<T extends ClusterItem> {
    /** A tap on the marker of an item. */
    boolean a(T item);
}
