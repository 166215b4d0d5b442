/*
 * Stand-in for Google Maps' CircleOptions.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    int fillColor;
    float strokeWidth = 10;
    float zIndex;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    /** The radius in meters. */
    public CircleOptions a(double radius) {
        return radius(radius);
    }

    /** The fill colour. */
    public CircleOptions a(int color) {
        fillColor = color;
        return this;
    }

    /** The stroke width. */
    public CircleOptions a(float width) {
        strokeWidth = width;
        return this;
    }

    /** The z-index. */
    public CircleOptions b(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
