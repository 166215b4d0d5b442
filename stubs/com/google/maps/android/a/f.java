/*
 * Stand-in for android-maps-utils' ClusterManager.OnClusterClickListener (the served library needs the real maps).
 */
package com.google.maps.android.a;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

public interface f<T extends ClusterItem> {
    /** A tap on the marker of a cluster. */
    boolean a(Cluster<T> cluster);
}
