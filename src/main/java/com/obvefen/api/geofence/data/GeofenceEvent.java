/*
 * An immutable fence built by GeofenceManager from a place's coordinates and accepted distance.
 * Its radius is compared directly with Location.distanceBetween results.
 */
package com.obvefen.api.geofence.data;

/**
 * A fence around a place: its center and radius in meters.
 */
public class GeofenceEvent {
    private final double latitude;
    private final double longitude;
    private final double radius;

    public GeofenceEvent(double latitude, double longitude, double radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRadius() {
        return radius;
    }
}
