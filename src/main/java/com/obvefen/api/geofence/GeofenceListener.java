/*
 * Receives GeofenceManager's events. Started and stopped bracket a run, the fence list arrives
 * once places are fetched, and a trigger follows for each fence that already contains the last
 * location.
 */
package com.obvefen.api.geofence;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.geofence.data.GeofenceEvent;
import com.obvefen.api.geofence.data.TriggeredEvent;

import java.util.List;

/**
 * Hears of the geofence service, on the main thread.
 */
public interface GeofenceListener {
    void onGeofenceServiceStarted();

    void onGeofenceServiceStopped();

    void onGeofenceEventsUpdated(List<GeofenceEvent> geofenceEvents);

    void onGeofenceEventTriggered(TriggeredEvent triggeredEvent);

    void onError(ObveFenError error);
}
