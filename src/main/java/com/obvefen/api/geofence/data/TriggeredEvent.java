package com.obvefen.api.geofence.data;

/**
 * The device is inside a fence.
 */
public class TriggeredEvent {
    private final GeofenceEvent event;

    /**
     * The event is kept as given, and null is not rejected here.
     */
    public TriggeredEvent(GeofenceEvent event) {
        this.event = event;
    }

    public GeofenceEvent getEvent() {
        return event;
    }
}
