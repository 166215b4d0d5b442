package com.obvefen.mplaces.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.obvefen.api.geofence.GeofenceManager;
import com.obvefen.api.geofence.data.GeofenceEvent;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.model.venue.Giftbox;
import com.obvefen.mplaces.model.venue.MapMarkerItem;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.model.venue.VenueCheckinState;
import com.obvefen.mplaces.ui.AppResources;
import com.obvefen.mplaces.ui.BitmapCache;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.mplaces.ui.MapIconFactory;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.mplaces.view.maps.VenueMapFragment;
import com.obvefen.mplaces.view.maps.VenueReportDialog;
import com.obvefen.mplaces.view.accountbar.AccountBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the cluster manager's item-tap, item-info, cluster-tap and cluster-info callbacks.
 */
public class MapController implements com.google.maps.android.a.f<MapMarkerItem>,
        com.google.maps.android.a.g<MapMarkerItem>, com.google.maps.android.a.h, com.google.maps.android.a.i {

    public static VenueFetcher venueFetcher;

    private static MapController instance;
    private HashMap<String, Venue> venues;
    private ArrayList<Venue> venueList;
    HashMap<String, Giftbox> giftboxes;

    Activity activity;
    Context context;

    GoogleMap map;
    AccountBar markerHelper;
    LatLng userLocation;
    int accuracy;
    MapIconFactory settingsHelper;

    MapMarkerItem selectedVenue;

    private Marker locationMarker;
    private Circle accuracyCircle;

    long giftboxUnlockTime;
    private int revertedGiftboxCount;
    private long nextRevertedGiftboxTime;

    private boolean followUser;

    ClusterManager<MapMarkerItem> clusterManager;

    private List<Circle> geofenceCircles = new ArrayList<Circle>();

    MapMode mode = MapMode.MAP;

    /**
     * 256 by 256 is the pixel size of each tile requested from the URL provider.
     */
    TileProvider tileProvider = new TileUrlProvider(this, 256, 256);

    @Override
    public boolean a(ClusterItem item) {
        return handleMarkerTap((MapMarkerItem) item);
    }

    @Override
    public void b(ClusterItem item) {
        onItemSelected((MapMarkerItem) item);
    }

    private MapController() {
    }

    public void onItemSelected(MapMarkerItem venue) {
    }

    public static MapController getInstance() {
        if (instance == null) {
            instance = new MapController();
        }
        return instance;
    }

    public void attach(Activity activity) {

        this.activity = activity;
        this.context = activity.getBaseContext();

        venueFetcher = VenueFetcher.getInstance();

        settingsHelper = MapIconFactory.getInstance();
        markerHelper = AccountBar.getInstance(context);
    }

    /**
     * reset runs first so that clusters, circles and markers from any previous map are removed
     * before the new one is wired up.
     */
    public void setupMap(GoogleMap map) {

        reset();

        this.map = map;

        clusterManager = new ClusterManager<MapMarkerItem>(context, map);
        clusterManager.a(new VenueClusterRenderer(this));

        // The built-in base map is switched off because the tile overlay supplies all the imagery.
        this.map.setMapType(GoogleMap.MAP_TYPE_NONE);

        this.map.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider).a(1.0F));

        this.map.a(false);

        this.map.c().b(false);
        this.map.c().a(false);

        // The cluster manager receives the map's events so it can dispatch marker and cluster taps
        // to this controller.
        this.map.a((GoogleMap.OnCameraChangeListener) clusterManager);
        this.map.a((com.google.android.gms.maps.j) clusterManager);
        this.map.a((com.google.android.gms.maps.i) clusterManager);
        this.map.a((GoogleMap.OnCameraChangeListener) clusterManager);

        clusterManager.a((com.google.maps.android.a.f) this);
        clusterManager.a((com.google.maps.android.a.g) this);
        clusterManager.a((com.google.maps.android.a.h) this);
        clusterManager.a((com.google.maps.android.a.i) this);

        this.map.b(false);

        if (userLocation != null) moveCameraTo(userLocation, getDefaultZoom());
        // What arrived before the map was ready shows now, as when the venues arrive: the user's
        // dot, the venues' markers and list, the prize boxes' state and, when they are to be
        // shown, the geofences.
        centerOn(null, true);
        restoreState();
        if (MapHelper.getBooleanPref("show_geofence_on_map")) refreshGeofences();
    }

    /**
     * Clearing first and re-adding every item keeps the markers matching the current venue and
     * giftbox maps. The trailing call then redraws the clusters.
     */
    public void refreshMarkers() {

        if (clusterManager != null) {

            clusterManager.d();

            venues = MainActivity.venueManager.getVenues();
            giftboxes = MainActivity.giftBoxManager.getGiftboxes();
            context.getResources().getDrawable(R.drawable.ic_map_dropper_bg);

            if (venues != null) {

                for (Venue c : venues.values()) {

                    LatLng position = c.getPosition();

                    MapMarkerItem venueItem;
                    // Branded venues get a separate marker type; any other icon type is shown as
                    // an ordinary venue.
                    if (c.getIconType().equals("brand")) {
                        venueItem = new MapMarkerItem(position, "sponsored_venue", c.getName(), c.getFullAddress(), c, null);
                    } else {
                        venueItem = new MapMarkerItem(position, "venue", c.getName(), c.getFullAddress(), c, null);
                    }
                    clusterManager.addItem(venueItem);
                }
            }

            if (giftboxes != null) {
                for (Giftbox g : giftboxes.values()) {
                    LatLng position = new LatLng(Double.valueOf(g.parseLat()), Double.valueOf(g.parseLng()));
                    // Only giftboxes that are unnamed or named "locked" are drawn. Every other
                    // giftbox gets no marker.
                    if (g.getName().isEmpty() || g.getName().equals("locked")) {
                        MapMarkerItem giftBoxItem = new MapMarkerItem(position, "giftbox", "", "", R.drawable.giftbox_closed,
                                null, g);
                        clusterManager.addItem(giftBoxItem);
                    }
                }
            }

            clusterManager.e();

            if (VenueMapFragment.isPanelHidden()) showCheckableVenues();
        }
    }
    
    public VenueFetcher getVenueFetcher() {
        return venueFetcher;
    }

    /**
     * Above zoom 17 a tapped cluster lists its venues in the panel. At or below 17 the camera
     * zooms in two levels, for example from 14 to 16, so the cluster can split.
     */
    @Override
    public boolean a(Cluster<MapMarkerItem> cluster) {
        LatLng position = cluster.a();
        float zoomLevel = map.a().zoom;
        mode = MapMode.CLUSTER;
        // Camera movement depends on the mode, so it must be set before moveCameraTo runs.
        if (zoomLevel > 17) {
            moveCameraTo(position, zoomLevel);
            ArrayList<Venue> clusterVenues = new ArrayList<Venue>();
            for (MapMarkerItem i : cluster.b()) {
                if (i.getType().equals("venue") || i.getType().equals("sponsored_venue")) clusterVenues.add(i.getVenue());
            }

            if (clusterVenues.size() > 0) {
                showVenues(clusterVenues);
                resetView(false);
            }
        } else {
            mode = MapMode.MAP;
            moveCameraTo(position, zoomLevel + 2);
        }
        return true;
    }

    @Override
    public void b(Cluster<MapMarkerItem> cluster) {
    }

    public boolean handleMarkerTap(MapMarkerItem item) {

        selectedVenue = item;
        if (item.getType().equals("giftbox")) {

            mode = MapMode.GIFTBOX;

            // Unlock time is stored in seconds, so the current time is converted from milliseconds
            // before comparing. Markers are refreshed only after the unlock time has passed.
            if (giftboxUnlockTime > (System.currentTimeMillis() / 1000)) centerOn(selectedVenue.getPosition(), false);
            else centerOn(selectedVenue.getPosition(), true);

        } else {
            Venue venue = item.getVenue();
            if (venue != null) {
                mode = MapMode.VENUE;

                centerOn(item.getPosition(), false);
                // The tap is reported with a different type when the venue carries an ad unit id.
                if (venue.getAdUnitId().isEmpty()) {
                    VenueRequestManager.getInstance().addVenue(userLocation, accuracy, "tapped", venue);
                } else VenueRequestManager.getInstance().addVenue(userLocation, accuracy, "branded_tapped", venue);
            }
        }
        return true;
    }

    public void showVenues(ArrayList<Venue> venues) {
        VenueMapFragment.updateVenues(venues);
    }

    public void resetView(boolean animate) {
        VenueMapFragment.showMapButtons();
        if (animate) animateCamera("up");
    }

    public void recenterIfHidden() {
        if (!VenueMapFragment.isPanelHidden()) animateCamera("up");
    }

    public void collapseSheet() {
        VenueMapFragment.expandPanel();
    }

    public void expandSheet() {
        VenueMapFragment.hideMapButtons();
    }

    public void hideSheet() {
        VenueMapFragment.showReportButton();
    }

    public void showSheet() {
        VenueMapFragment.hideReportButton();
    }

    /**
     * A null position means the user's own location. Nothing happens at all until both a map and a
     * user location exist.
     */
    public void centerOn(LatLng position, boolean force) {

        if (map != null && userLocation != null) {
            if (position == null) {
                position = userLocation;
                if (accuracyCircle == null || locationMarker == null) {
                    createLocationCircle(position);
                } else updateLocationCircle(position);

                mode = MapMode.MYLOCATION;
            }

            if (clusterManager != null && force) refreshMarkers();

            centerOnCurrentZoom(position);
        }
    }

    public void centerOnCurrentZoom(LatLng position) {
        float zoom = map.a().zoom;
        // Centring on the user never zooms out further than 17; any higher zoom is kept.
        if (mode == MapMode.MYLOCATION && zoom < 17) zoom = 17;
        moveCameraTo(position, zoom);
    }

    /**
     * Stores the user's location and its accuracy; a null location is ignored.
     */
    public void setUserLocation(Location location, int accuracy) {
        if (location != null) {
            userLocation = new LatLng(location.getLatitude(), location.getLongitude());
            this.accuracy = accuracy;
        }
    }

    void moveCameraTo(LatLng latLng, float zoom) {

        if (map != null) {

            // In focus modes, tilt and bearing are flattened first so the screen projection below
            // is not skewed.
            if ((mode.equals(MapMode.VENUE) || mode.equals(MapMode.GIFTBOX) || mode.equals(MapMode.CLUSTER))) {
                CameraPosition cp = map.a();
                if (cp.tilt != 0f || cp.bearing != 0f) {
                    cp = CameraPosition.builder(cp).c(0f).b(0f).a();
                    map.a(CameraUpdateFactory.newCameraPosition(cp));
                }

                // Shift the target so the focused item sits above the bottom panel.
                Projection proj = map.d();
                Point center = proj.toScreenLocation(latLng);

                int screenHeight = BitmapCache.getScreenHeight();
                int centerMargin = MapHelper.getFocusedVenueBottomMargin();
                // With a screen 1920 pixels high and a margin of 300, the target point moves 660
                // pixels up.
                center.y -= screenHeight / 2 - centerMargin;

                latLng = proj.fromScreenLocation(center);

            }

            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).a(zoom).c(0f).b(0f).a();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 200, null);
        }

    }

    private void updateLocationCircle(LatLng latLng) {

        if (accuracyCircle != null && locationMarker != null) {
            if (followUser) {
                accuracyCircle.setCenter(latLng);
                // The circle radius is the accuracy plus a fixed 125 metres, for example 20
                // becomes 145.
                accuracyCircle.setRadius(accuracy + 125);
                locationMarker.setPosition(latLng);
                locationMarker
                        .setIcon(BitmapDescriptorFactory.fromBitmap(MapIconFactory.getInstance().getCenterDot()));
            } else {
                hideLocationCircle();
            }
        }
    }

    private void createLocationCircle(LatLng userLocation) {
        CircleOptions circleOptions = new CircleOptions()
                .center(userLocation).radius(125d).a(AppResources.getResources().getColor(R.color.center_circle_color))
                .a(0.0f).b(2f);

        accuracyCircle = map.addCircle(circleOptions);

        locationMarker = map.addMarker(new MarkerOptions().a(0.5f, 0.5f).position(userLocation)
                .icon(BitmapDescriptorFactory.fromBitmap(MapIconFactory.getInstance().getCenterDot())));

        showCheckableVenues();
    }

    public void hideLocationCircle() {

        // A hidden circle is shrunk to zero radius and greyed rather than removed, so
        // updateLocationCircle can show it again.
        if (accuracyCircle != null && locationMarker != null) {
            accuracyCircle.setRadius(0d);
            locationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(MapIconFactory.getInstance().getCenterDotGrey()));
            followUser = false;
        }
    }

    public void setMode(MapMode mode) {
        this.mode = mode;
    }

    public void setSelectedVenue(Venue venue) {
        selectedVenue = new MapMarkerItem(venue.getPosition(), "sponsored_venue", venue.getName(), venue.getFullAddress(), venue, null);
    }

    /**
     * Returns the distance in metres truncated to an int.
     */
    public int distanceBetween(Location l1, Location l2) {
        float[] result = new float[2];
        Location.distanceBetween(l1.getLatitude(), l1.getLongitude(), l2.getLatitude(), l2.getLongitude(), result);
        return (int) result[0];
    }

    public void reportSeenVenues(ArrayList<Venue> seenVenues) {
        if (!seenVenues.isEmpty()) VenueRequestManager.getInstance().loadVenues(userLocation, accuracy, "seen", seenVenues);
    }

    /**
     * Gets user location.
     */
    public LatLng getUserLocation() {
        return userLocation;
    }

    public int getAccuracy() {
        return accuracy;
    }

    /**
     * Only venues that can currently be checked into, including ones already checked into, are
     * passed to the panel.
     */
    public void showCheckableVenues() {

        ArrayList<Venue> checkedInVenues = new ArrayList<Venue>();

        if (venues != null) {
            for (Venue v : venues.values()) {

                VenueCheckinState checkinState = v.getCheckinState();
                if (checkinState.equals(VenueCheckinState.CHECKABLE)
                        || checkinState.equals(VenueCheckinState.ALREADYCHECKEDIN_CHECKABLE)) checkedInVenues.add(v);
            }
        }
        showVenues(checkedInVenues);
    }

    public ArrayList<Venue> getVenueList() {
        if (venueList == null) venueList = new ArrayList<Venue>();
        return venueList;
    }

    /**
     * The unlock time is persisted so restoreState can reload it after a restart.
     */
    public void setGiftboxUnlockTime(long unlockTime) {
        this.giftboxUnlockTime = unlockTime;
        MapHelper.setLongPref("giftbox_unlock_time", unlockTime);
    }

    public int getDefaultZoom() {
        return 17;
    }

    public int getRevertedGiftboxCount() {
        return revertedGiftboxCount;
    }

    public long getNextRevertedGiftboxTime() {
        return nextRevertedGiftboxTime;
    }

    public void restoreState() {
        this.giftboxUnlockTime = MapHelper.getLongPref("giftbox_unlock_time");
        this.revertedGiftboxCount = MapHelper.getIntPref("reverted_giftbox_count");
        this.nextRevertedGiftboxTime = MapHelper.getLongPref("next_reverted_giftbox_time");
        VenueMapFragment.setRevertedGiftbox(revertedGiftboxCount, nextRevertedGiftboxTime);
    }

    public void showReportDialog() {

        if (userLocation != null && selectedVenue != null) {

            VenueReportDialog dialog = new VenueReportDialog();
            dialog.setVenueInfo(userLocation, accuracy, selectedVenue.getVenue());
            dialog.show(MainActivity.fragmentManager, "report_dialog_fragment");
        }
    }

    public HashMap<String, Venue> getVenues() {
        return venues;
    }

    public void updateLocation(Location location) {
        updateLocationCircle(new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Without a location, zero coordinates are stored and the timestamp is left unchanged.
     */
    public void saveLastLocation() {
        if (userLocation != null) {
            MapHelper.setFloatPref("last_lat", (float) userLocation.latitude);
            MapHelper.setFloatPref("last_lng", (float) userLocation.longitude);
            MapHelper.setLongPref("last_timestamp", System.currentTimeMillis());

        } else {
            MapHelper.setFloatPref("last_lat", 0f);
            MapHelper.setFloatPref("last_lng", 0f);
        }
    }

    public void animateCamera(String mode) {

        if (userLocation != null && map != null) {
            LatLng location = userLocation;

            if (mode.equals("up")) {
                Projection proj = map.d();
                Point center = proj.toScreenLocation(userLocation);
                int screenHeight = BitmapCache.getScreenHeight();
                // Shifting the screen point down by a quarter of the height places the user in the
                // upper part of the view, for example 480 pixels on a 1920-pixel screen.
                center.y += screenHeight / 4;

                location = proj.fromScreenLocation(center);
            }
            CameraPosition cameraPosition = new CameraPosition.Builder().target(location).a(17f).c(0f).b(0f).a();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 200, null);

        }
    }

    // GEOFENCE FENCING

    public void refreshGeofences() {

        // Fences that arrive before the map is ready are drawn by setupMap.
        if (map == null) return;

        for (Circle circle : geofenceCircles)
            circle.a();
        geofenceCircles.clear();

        List<GeofenceEvent> geofenceEvents = new ArrayList<GeofenceEvent>();
        // The list is copied before iterating over it.
        geofenceEvents.addAll(GeofenceManager.getInstance(context).getGeofenceEventsList());

        for (GeofenceEvent geofenceEvent : geofenceEvents) {

            CircleOptions circleOptions = new CircleOptions()
                    .center(new LatLng(geofenceEvent.getLatitude(), geofenceEvent.getLongitude())).a(geofenceEvent.getRadius())
                    .a(AppResources.getResources().getColor(R.color.geofence_circle)).a(0.0f).b(2f);

            Circle circle = map.addCircle(circleOptions);
            geofenceCircles.add(circle);
        }
    }

    public void setFollowUser(boolean b) {
        followUser = b;
    }

    /**
     * clusterManager becomes null here, so refreshMarkers does nothing until setupMap runs again.
     */
    public void reset() {

        clearClusters();
        if (map != null) {
            map.b();
            map = null;
        }

        clearLocationCircle();
    }

    public void clearClusters() {
        if (clusterManager != null) {
            clusterManager.d();
            clusterManager = null;
        }
    }

    public void clearLocationCircle() {
        if (locationMarker != null && accuracyCircle != null) {
            accuracyCircle.a();
            locationMarker.a();
            accuracyCircle = null;
            locationMarker = null;
        }
    }

    public void clearVenues() {
        venues = null;
        giftboxes = null;
        userLocation = null;
        accuracy = 0;
    }
}
