/*
 * Stand-in for Google Maps' Projection: Web Mercator between the map's points and the pixels of
 * its view, around the camera's target at the view's center.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Scales by 256·2^zoom pixels per world width, so zoom 2 spans 1024; unlike Google Maps, it
 * ignores the camera's tilt and bearing.
 */
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double scale() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(width / 2.0 + (x(point) - x(camera.target)) * scale()),
                (int) Math.round(height / 2.0 + (y(point) - y(camera.target)) * scale()));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = x(camera.target) + (point.x - width / 2.0) / scale();
        double y = y(camera.target) + (point.y - height / 2.0) / scale();
        double latitude = 90 - 360 * Math.atan(Math.exp(-(0.5 - y) * 2 * Math.PI)) / Math.PI;
        return new LatLng(latitude, 360 * x - 180);
    }
}
