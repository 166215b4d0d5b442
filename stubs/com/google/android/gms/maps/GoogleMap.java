/*
 * Stand-in for Google Maps' GoogleMap (Play services can't be had here). It draws nothing, but
 * keeps the markers, circles and tile overlays added to it and the camera's position, tells the
 * camera listener of every camera move, and hands a tapped marker (click) to the marker listener.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;
    public final List<Marker> markers = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();
    public final List<TileOverlayOptions> tileOverlays = new ArrayList<>();

    GoogleMap(View view, CameraPosition camera) {
        this.view = view;
        this.camera = camera != null ? camera : new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    }

    /** The base map; the stand-in draws none of any type. */
    public void setMapType(int type) {
    }

    public void addTileOverlay(TileOverlayOptions options) {
        tileOverlays.add(options);
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    /**
     * Ignored here; a real map needs location permission for this and throws SecurityException
     * without it.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    /** Info windows are not drawn, so none is tapped. */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    /** Moves the camera at once. */
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    /** Moves the camera; the stand-in has no frames to show, so it arrives at once. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Projection getProjection() {
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        return new Projection(camera, width, height);
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void remove(Object shape) {
        markers.remove(shape);
        circles.remove(shape);
    }

    /** Removes every marker, circle and overlay. */
    public void clear() {
        markers.clear();
        circles.clear();
        tileOverlays.clear();
    }

    /** A tap on the marker, as the user would make it. */
    public boolean click(Marker marker) {
        // Only the listener runs here; when it returns false, a real map also centers the camera
        // on the marker and shows its info window.
        return markerListener != null && markerListener.onMarkerClick(marker);
    }
}
