package com.obvefen.api.geofence.data;

/**
 * A fence around a place: its center and radius in meters.
 */
public class GeofenceEvent {
    private final String placeId;
    private final double latitude;
    private final double longitude;
    private final double radius;

    public GeofenceEvent(String placeId, double latitude, double longitude, double radius) {
        this.placeId = placeId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public String getPlaceId() {
        return placeId;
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
