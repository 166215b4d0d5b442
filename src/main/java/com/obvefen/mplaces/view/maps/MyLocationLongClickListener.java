/*
 * Long-click handler for the my-location button; it asks the host activity, through the fragment's
 * listener, to reset the map, and leaves the event unconsumed.
 */
package com.obvefen.mplaces.view.maps;

import android.view.View;

class MyLocationLongClickListener implements View.OnLongClickListener {
    final VenueMapFragment mapFragment;
    MyLocationLongClickListener(VenueMapFragment fragment) {
        mapFragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        mapFragment.listener.onResetMap();
        return false;
    }
}
