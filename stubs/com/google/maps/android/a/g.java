/*
 * Stand-in for android-maps-utils' ClusterManager.OnClusterInfoWindowClickListener (the served library needs the real maps).
 */
package com.google.maps.android.a;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

public interface g<T extends ClusterItem> {
    /** A tap on the info window of a cluster. */
    void b(Cluster<T> cluster);
}
