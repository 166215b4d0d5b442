/*
 * Drives one Google Map screen through a single shared controller. Once it has the map, it draws a
 * custom tile layer, clusters venue and giftbox markers, and draws the user's dot with an accuracy
 * circle and, optionally, geofence circles. attach must run before setupMap, because setupMap and
 * refreshMarkers use the context that attach stores. Marker and cluster taps arrive through the
 * ClusterManager callbacks, which set mode and selectedVenue and then move the camera through
 * centerOn and moveCameraTo. refreshMarkers pulls venues and giftboxes from MainActivity's
 * managers on each call. reset drops the map objects, and clearVenues drops the data.
 */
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
 * setupMap registers this object with its new cluster manager for all four callbacks.
 */
public class MapController implements ClusterManager.OnClusterClickListener<MapMarkerItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MapMarkerItem>,
        ClusterManager.OnClusterItemClickListener<MapMarkerItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MapMarkerItem> {

    /**
     * Set by attach to the VenueFetcher singleton, so it stays null until attach runs.
     */
    public static VenueFetcher venueFetcher;

    /**
     * Created on the first getInstance call and reused after that, so its state outlives each
     * activity and each map.
     */
    private static MapController instance;
    /**
     * Replaced from MainActivity.venueManager on each refreshMarkers and set to null by
     * clearVenues, and showCheckableVenues filters it.
     */
    private HashMap<String, Venue> venues;
    /**
     * Only getVenueList touches it, creating an empty list on first use.
     */
    private ArrayList<Venue> venueList;
    HashMap<String, Giftbox> giftboxes;

    Activity activity;
    /**
     * The attached activity's base context, used to build the cluster manager and to reach
     * resources and geofences.
     */
    Context context;

    GoogleMap map;
    AccountBar accountBar;
    /**
     * Null until setUserLocation gets a non-null Location, and while it is null, centerOn,
     * animateCamera and showReportDialog do nothing.
     */
    LatLng userLocation;
    /**
     * Added to 125 to give the accuracy circle's radius in metres, so an accuracy of 20 gives 145
     * m.
     */
    int accuracy;
    MapIconFactory iconFactory;

    /**
     * The last tapped marker, or a wrapper built by setSelectedVenue, and showReportDialog reports
     * its venue.
     */
    MapMarkerItem selectedVenue;

    private Marker locationMarker;
    private Circle accuracyCircle;

    /**
     * Held in seconds, since handleMarkerTap compares it with currentTimeMillis divided by 1000,
     * and stored in prefs so restoreState can reload it.
     */
    long giftboxUnlockTime;
    private int revertedGiftboxCount;
    private long nextRevertedGiftboxTime;

    /**
     * False until setFollowUser(true). While false, updateLocationCircle greys out the dot instead
     * of moving it, and hideLocationCircle sets it back to false.
     */
    private boolean followUser;

    ClusterManager<MapMarkerItem> clusterManager;

    /**
     * The circles drawn by the latest refreshGeofences, kept so the next call can remove them
     * before it draws again.
     */
    private List<Circle> geofenceCircles = new ArrayList<Circle>();

    /**
     * Tells moveCameraTo whether to offset the target and tells centerOnCurrentZoom whether to
     * enforce zoom 17.
     */
    MapMode mode = MapMode.MAP;

    /**
     * Requests 256 by 256 tiles. It is built once per controller and added again by each setupMap.
     */
    TileProvider tileProvider = new TileUrlProvider(this, 256, 256);

    @Override
    public boolean onClusterItemClick(MapMarkerItem item) {
        // handleMarkerTap returns true, which tells the cluster manager the tap is handled, so the
        // map does not run its default marker behaviour.
        return handleMarkerTap(item);
    }

    @Override
    public void onClusterItemInfoWindowClick(MapMarkerItem item) {
        onItemSelected(item);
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

    /**
     * Stores the activity and its base context and caches the singletons. Call it before setupMap.
     */
    public void attach(Activity activity) {

        this.activity = activity;
        this.context = activity.getBaseContext();

        venueFetcher = VenueFetcher.getInstance();

        iconFactory = MapIconFactory.getInstance();
        accountBar = AccountBar.getInstance(context);
    }

    public void setupMap(GoogleMap map) {

        // Clears the markers, clusters and location dot of any earlier map, so a recreated map
        // fragment starts empty.
        reset();

        this.map = map;

        clusterManager = new ClusterManager<MapMarkerItem>(context, map);
        clusterManager.setRenderer(new VenueClusterRenderer(this));

        // With no base map type, the tile overlay at z-index 1 supplies the only background.
        this.map.setMapType(GoogleMap.MAP_TYPE_NONE);

        this.map.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider).zIndex(1.0F));

        this.map.setIndoorEnabled(false);

        this.map.getUiSettings().setMyLocationButtonEnabled(false);
        this.map.getUiSettings().setZoomControlsEnabled(false);

        // The map hands camera, marker and info-window events to the cluster manager, which
        // re-clusters on zoom and forwards item taps to this controller.
        this.map.setOnCameraChangeListener(clusterManager);
        this.map.setOnMarkerClickListener(clusterManager);
        this.map.setOnInfoWindowClickListener(clusterManager);

        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterInfoWindowClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
        clusterManager.setOnClusterItemInfoWindowClickListener(this);

        // The built-in location layer is off because the user's dot is drawn by
        // createLocationCircle.
        this.map.setMyLocationEnabled(false);

        // When the location is already known, the camera opens on it at zoom 17.
        if (userLocation != null) moveCameraTo(userLocation, getDefaultZoom());
        // What arrived before the map was ready shows now, as when the venues arrive: the user's
        // dot, the venues' markers and list, the prize boxes' state and, when they are to be
        // shown, the geofences.
        centerOn(null, true);
        // Reloads the giftbox unlock time and the reverted-box figures saved in prefs.
        restoreState();
        if (MapHelper.getBooleanPref("show_geofence_on_map")) refreshGeofences();
    }

    /**
     * Rebuilds every marker from the managers' current data, and does nothing until setupMap has
     * created the cluster manager.
     */
    public void refreshMarkers() {

        if (clusterManager != null) {

            // Old items are cleared first so repeated refreshes do not stack duplicate markers.
            clusterManager.clearItems();

            venues = MainActivity.venueManager.getVenues();
            giftboxes = MainActivity.giftBoxManager.getGiftboxes();
            context.getResources().getDrawable(R.drawable.ic_map_dropper_bg);

            if (venues != null) {

                for (Venue venue : venues.values()) {

                    LatLng position = venue.getPosition();

                    MapMarkerItem venueItem;
                    // An icon type of "brand" becomes the type "sponsored_venue", and any other
                    // value becomes "venue". onClusterClick accepts both types as venues.
                    if (venue.getIconType().equals("brand")) {
                        venueItem = new MapMarkerItem(position, "sponsored_venue", venue.getName(), venue.getFullAddress(), venue, null);
                    } else {
                        venueItem = new MapMarkerItem(position, "venue", venue.getName(), venue.getFullAddress(), venue, null);
                    }
                    clusterManager.addItem(venueItem);
                }
            }

            if (giftboxes != null) {
                for (Giftbox giftbox : giftboxes.values()) {
                    // The coordinates come back as strings and are parsed to doubles.
                    LatLng position = new LatLng(Double.valueOf(giftbox.parseLat()), Double.valueOf(giftbox.parseLng()));
                    // Only giftboxes whose name is empty or "locked" get a marker, drawn with the
                    // closed-box icon, and every other giftbox is left off the map.
                    if (giftbox.getName().isEmpty() || giftbox.getName().equals("locked")) {
                        MapMarkerItem giftBoxItem = new MapMarkerItem(position, "giftbox", "", "", R.drawable.giftbox_closed,
                                null, giftbox);
                        clusterManager.addItem(giftBoxItem);
                    }
                }
            }

            // Clustering and redrawing happen only here, after all items are added.
            clusterManager.cluster();

            // While the panel is hidden, the venue list is reset to the checkable venues.
            if (VenueMapFragment.isPanelHidden()) showCheckableVenues();
        }
    }
    
    public VenueFetcher getVenueFetcher() {
        return venueFetcher;
    }

    @Override
    public boolean onClusterClick(Cluster<MapMarkerItem> cluster) {
        LatLng position = cluster.getPosition();
        float zoomLevel = map.getCameraPosition().zoom;
        mode = MapMode.CLUSTER;
        if (zoomLevel > 17) {
            moveCameraTo(position, zoomLevel);
            ArrayList<Venue> clusterVenues = new ArrayList<Venue>();
            for (MapMarkerItem item : cluster.getItems()) {
                // Giftbox items in the cluster are left out of the list.
                if (item.getType().equals("venue") || item.getType().equals("sponsored_venue")) clusterVenues.add(item.getVenue());
            }

            // A cluster holding only giftboxes leaves the list and the buttons unchanged.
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
    public void onClusterInfoWindowClick(Cluster<MapMarkerItem> cluster) {
    }

    /**
     * Records the tapped item and sets the mode, then centres the camera on the item. centerOn
     * does nothing while the user location is unknown, so early taps do not move the camera.
     */
    public boolean handleMarkerTap(MapMarkerItem item) {

        selectedVenue = item;
        if (item.getType().equals("giftbox")) {

            mode = MapMode.GIFTBOX;

            // If the unlock time is still ahead, no refresh is forced. For example, an unlock time
            // of 1000 s with a current time of 900 s skips it, while at 1000 s or later the
            // markers are rebuilt.
            if (giftboxUnlockTime > (System.currentTimeMillis() / 1000)) centerOn(selectedVenue.getPosition(), false);
            else centerOn(selectedVenue.getPosition(), true);

        } else {
            Venue venue = item.getVenue();
            if (venue != null) {
                mode = MapMode.VENUE;

                centerOn(item.getPosition(), false);
                // An empty ad unit id reports the tap as "tapped", and any other value reports it
                // as "branded_tapped", along with the user's location and accuracy.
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

    /**
     * Re-aims the camera at the user only while the panel is not hidden.
     */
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
     * Needs both the map and the user location, or it does nothing. A null position means the
     * user's own location: the dot is drawn or moved and the mode becomes MYLOCATION. Passing true
     * for force also rebuilds the markers.
     */
    public void centerOn(LatLng position, boolean force) {

        if (map != null && userLocation != null) {
            if (position == null) {
                position = userLocation;
                if (accuracyCircle == null || locationMarker == null) {
                    // The dot and the circle are created together, so if either is missing, a
                    // fresh pair is made.
                    createLocationCircle(position);
                } else updateLocationCircle(position);

                mode = MapMode.MYLOCATION;
            }

            if (clusterManager != null && force) refreshMarkers();

            centerOnCurrentZoom(position);
        }
    }

    public void centerOnCurrentZoom(LatLng position) {
        float zoom = map.getCameraPosition().zoom;
        // Only in MYLOCATION is the zoom raised to at least 17, so a zoom of 14 becomes 17 and a
        // zoom of 19 stays 19.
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

    /**
     * Animates to the target over 200 ms with bearing and tilt set to zero. In VENUE, GIFTBOX and
     * CLUSTER modes the target is first shifted on screen.
     */
    void moveCameraTo(LatLng latLng, float zoom) {

        if (map != null) {

            if ((mode.equals(MapMode.VENUE) || mode.equals(MapMode.GIFTBOX) || mode.equals(MapMode.CLUSTER))) {
                CameraPosition cp = map.getCameraPosition();
                // The camera is flattened at once so the screen projection used below matches the
                // flat view it will end on.
                if (cp.tilt != 0f || cp.bearing != 0f) {
                    cp = CameraPosition.builder(cp).bearing(0f).tilt(0f).build();
                    map.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
                }

                // Shift the target so the focused item sits above the bottom panel.
                Projection proj = map.getProjection();
                Point center = proj.toScreenLocation(latLng);

                int screenHeight = BitmapCache.getScreenHeight();
                int centerMargin = MapHelper.getFocusedVenueBottomMargin();
                // The shift is half the screen height minus the margin. With a 1920 px screen and
                // a 400 px margin, the target moves 560 px above the item, so the item lands 400
                // px above the bottom edge.
                center.y -= screenHeight / 2 - centerMargin;

                latLng = proj.fromScreenLocation(center);

            }

            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(zoom).bearing(0f).tilt(0f).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 200, null);
        }

    }

    /**
     * Works only when both the dot and the circle exist. It moves them while following, and
     * otherwise turns them grey and hides them.
     */
    private void updateLocationCircle(LatLng latLng) {

        if (accuracyCircle != null && locationMarker != null) {
            if (followUser) {
                accuracyCircle.setCenter(latLng);
                accuracyCircle.setRadius(accuracy + 125);
                locationMarker.setPosition(latLng);
                locationMarker
                        .setIcon(BitmapDescriptorFactory.fromBitmap(MapIconFactory.getInstance().getCenterDot()));
            } else {
                hideLocationCircle();
            }
        }
    }

    /**
     * Starts with a 125 m radius that ignores accuracy, at z-index 2 so it draws above the tile
     * overlay.
     */
    private void createLocationCircle(LatLng userLocation) {
        CircleOptions circleOptions = new CircleOptions()
                .center(userLocation).radius(125d).fillColor(AppResources.getResources().getColor(R.color.center_circle_color))
                .strokeWidth(0.0f).zIndex(2f);

        accuracyCircle = map.addCircle(circleOptions);

        locationMarker = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(userLocation)
                .icon(BitmapDescriptorFactory.fromBitmap(MapIconFactory.getInstance().getCenterDot())));

        // Drawing the dot for the first time also fills the list with the checkable venues.
        showCheckableVenues();
    }

    /**
     * Keeps both map objects but shrinks the circle to zero and greys the dot. Following stays off
     * until setFollowUser(true) is called.
     */
    public void hideLocationCircle() {

        if (accuracyCircle != null && locationMarker != null) {
            accuracyCircle.setRadius(0d);
            locationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(MapIconFactory.getInstance().getCenterDotGrey()));
            followUser = false;
        }
    }

    public void setMode(MapMode mode) {
        this.mode = mode;
    }

    /**
     * Wraps any venue as "sponsored_venue", whatever its icon type.
     */
    public void setSelectedVenue(Venue venue) {
        selectedVenue = new MapMarkerItem(venue.getPosition(), "sponsored_venue", venue.getName(), venue.getFullAddress(), venue, null);
    }

    /**
     * Returns the distance in metres, truncated to a whole number.
     */
    public int distanceBetween(Location l1, Location l2) {
        float[] result = new float[2];
        Location.distanceBetween(l1.getLatitude(), l1.getLongitude(), l2.getLatitude(), l2.getLongitude(), result);
        return (int) result[0];
    }

    public void reportSeenVenues(ArrayList<Venue> seenVenues) {
        // An empty list sends no request.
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
     * Shows venues whose check-in state is CHECKABLE or ALREADYCHECKEDIN_CHECKABLE. If no venues
     * are loaded, the list is replaced with an empty one.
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

    /**
     * Missing prefs give whatever default MapHelper returns, and the count and the time are then
     * pushed to the fragment.
     */
    public void restoreState() {
        this.giftboxUnlockTime = MapHelper.getLongPref("giftbox_unlock_time");
        this.revertedGiftboxCount = MapHelper.getIntPref("reverted_giftbox_count");
        this.nextRevertedGiftboxTime = MapHelper.getLongPref("next_reverted_giftbox_time");
        VenueMapFragment.setRevertedGiftbox(revertedGiftboxCount, nextRevertedGiftboxTime);
    }

    public void showReportDialog() {

        // Without a known location and a selected marker, no dialog opens.
        if (userLocation != null && selectedVenue != null) {

            VenueReportDialog dialog = new VenueReportDialog();
            dialog.setVenueInfo(userLocation, accuracy, selectedVenue.getVenue());
            dialog.show(MainActivity.fragmentManager, "report_dialog_fragment");
        }
    }

    public HashMap<String, Venue> getVenues() {
        return venues;
    }

    /**
     * Only moves the dot. userLocation and accuracy stay unchanged.
     */
    public void updateLocation(Location location) {
        updateLocationCircle(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Coordinates are stored as floats. With no location, 0,0 is written and the last timestamp is
     * kept.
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

    /**
     * Always goes to zoom 17. With "up", the target is a quarter screen below the user, so on a
     * 1920 px screen the user appears 480 px from the top. Any other string centres on the user.
     */
    public void animateCamera(String mode) {

        if (userLocation != null && map != null) {
            LatLng location = userLocation;

            if (mode.equals("up")) {
                Projection proj = map.getProjection();
                Point center = proj.toScreenLocation(userLocation);
                int screenHeight = BitmapCache.getScreenHeight();
                center.y += screenHeight / 4;

                location = proj.fromScreenLocation(center);
            }
            CameraPosition cameraPosition = new CameraPosition.Builder().target(location).zoom(17f).bearing(0f).tilt(0f).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 200, null);

        }
    }

    // GEOFENCE FENCING

    public void refreshGeofences() {

        // Fences that arrive before the map is ready are drawn by setupMap.
        if (map == null) return;

        // Old circles are removed first so redraws do not pile up.
        for (Circle circle : geofenceCircles)
            circle.remove();
        geofenceCircles.clear();

        List<GeofenceEvent> geofenceEvents = new ArrayList<GeofenceEvent>();
        // Iterates over a copy of the manager's list.
        geofenceEvents.addAll(GeofenceManager.getInstance(context).getGeofenceEventsList());

        for (GeofenceEvent geofenceEvent : geofenceEvents) {

            CircleOptions circleOptions = new CircleOptions()
                    .center(new LatLng(geofenceEvent.getLatitude(), geofenceEvent.getLongitude())).radius(geofenceEvent.getRadius())
                    .fillColor(AppResources.getResources().getColor(R.color.geofence_circle)).strokeWidth(0.0f).zIndex(2f);

            Circle circle = map.addCircle(circleOptions);
            geofenceCircles.add(circle);
        }
    }

    public void setFollowUser(boolean followUser) {
        this.followUser = followUser;
    }

    /**
     * Once the map reference is dropped, every camera and drawing method does nothing until
     * setupMap is called again.
     */
    public void reset() {

        clearClusters();
        if (map != null) {
            map.clear();
            map = null;
        }

        clearLocationCircle();
    }

    public void clearClusters() {
        if (clusterManager != null) {
            clusterManager.clearItems();
            clusterManager = null;
        }
    }

    /**
     * Removes the dot only when both objects exist, so that createLocationCircle later rebuilds
     * the pair.
     */
    public void clearLocationCircle() {
        if (locationMarker != null && accuracyCircle != null) {
            accuracyCircle.remove();
            locationMarker.remove();
            accuracyCircle = null;
            locationMarker = null;
        }
    }

    /**
     * Clears only the data. The markers on the map stay until the next refreshMarkers.
     */
    public void clearVenues() {
        venues = null;
        giftboxes = null;
        userLocation = null;
        accuracy = 0;
    }
}
