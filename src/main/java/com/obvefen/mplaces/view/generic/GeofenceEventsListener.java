/*
 * Receives geofence service callbacks for MainActivity and reacts only to geofence list updates,
 * by redrawing the geofences on the map.
 */
package com.obvefen.mplaces.view.generic;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.geofence.GeofenceListener;
import com.obvefen.api.geofence.data.GeofenceEvent;
import com.obvefen.api.geofence.data.TriggeredEvent;
import com.obvefen.mplaces.ui.MapHelper;

import java.util.List;

class GeofenceEventsListener implements GeofenceListener {
    final MainActivity activity;

    GeofenceEventsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGeofenceServiceStarted() {
    }

    @Override
    public void onGeofenceServiceStopped() {
    }

    @Override
    public void onGeofenceEventsUpdated(List<GeofenceEvent> geofenceEvents) {
        // The update list is not read; the map controller refreshes its own geofences. This
        // happens only once the static map controller exists and the "show_geofence_on_map"
        // preference is on. The other callbacks do nothing.
        if (MainActivity.mapController != null && MapHelper.getBooleanPref("show_geofence_on_map")) {
            // Update geofences in app
            MainActivity.mapController.refreshGeofences();
        }
    }

    @Override
    public void onGeofenceEventTriggered(TriggeredEvent triggeredEvent) {
    }

    @Override
    public void onError(ObveFenError obveFenError) {
    }
}
