/*
 * A single application-wide instance fetches up to eventsCount places within RADIUS of the
 * device's last known location through ObveFen's PlacesManager. It turns each place into a fence
 * and checks the location against every fence once, when the places arrive. The listener given to
 * startGeofenceService is the only receiver. stopGeofenceService clears it and the fence list,
 * after which late replies and errors are ignored.
 */
package com.obvefen.api.geofence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.obvefen.api.ObveFen;
import com.obvefen.api.ObveFenError;
import com.obvefen.api.geofence.data.GeofenceEvent;
import com.obvefen.api.geofence.data.TriggeredEvent;
import com.obvefen.api.place.PlacesListener;
import com.obvefen.api.place.data.CheckinResult;
import com.obvefen.api.place.data.Place;
import com.obvefen.core.SessionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps fences around the places nearest the device's last location, from the SDK's places.
 */
public class GeofenceManager implements PlacesListener {
    private static final int RADIUS = 5000;
    private static GeofenceManager instance;

    private final Context context;
    /**
     * The most places to request, 10 by default. A change takes effect at the next start.
     */
    private int eventsCount = 10;
    private GeofenceListener listener;
    private List<GeofenceEvent> events = new ArrayList<>();

    private GeofenceManager(Context context) {
        // Only the application context is kept, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is kept, and contexts passed later are ignored.
     */
    public static synchronized GeofenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new GeofenceManager(context);
        }
        return instance;
    }

    public void setEventsCount(int eventsCount) {
        this.eventsCount = eventsCount;
    }

    /**
     * The newest location the device knows, or null.
     */
    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // The newest fix by time wins: a GPS fix at time 100 and a network fix at 200 return the
        // network one. A SecurityException from either provider returns null, even if the other
        // provider already gave a fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                return null;
            }
        }
        return newest;
    }

    public List<GeofenceEvent> getGeofenceEventsList() {
        return Collections.unmodifiableList(events);
    }

    /**
     * Fetches the places around the last location; their fences reach the listener.
     */
    public void startGeofenceService(GeofenceListener listener) {
        this.listener = listener;
        // Started is reported before the location check, so a start without a location gives
        // started and then onError, with no stopped.
        listener.onGeofenceServiceStarted();
        Location location = getLastLocation();
        if (location == null) {
            listener.onError(new ObveFenError(ObveFenError.Type.Unknown, "No location yet"));
            return;
        }
        // Registers itself as the shared PlacesManager's listener before fetching, so the reply
        // comes back to onPlacesFetched.
        ObveFen.getInstance().getPlacesManager().setListener(this);
        ObveFen.getInstance().getPlacesManager().fetchPlaces(location, RADIUS, eventsCount, null);
    }

    public void stopGeofenceService() {
        events = new ArrayList<>();
        if (listener != null) {
            GeofenceListener stopped = listener;
            // The field is cleared before the callback runs, so a listener that restarts the
            // service from onGeofenceServiceStopped keeps its new registration.
            listener = null;
            stopped.onGeofenceServiceStopped();
        }
    }

    @Override
    public void onPlacesFetched(List<Place> places) {
        // Replies that arrive after stopGeofenceService are dropped.
        if (listener == null) {
            return;
        }
        List<GeofenceEvent> fences = new ArrayList<>();
        for (Place place : places) {
            fences.add(new GeofenceEvent(place.getLat(), place.getLng(), place.getAcceptedDistance()));
        }
        events = fences;
        listener.onGeofenceEventsUpdated(getGeofenceEventsList());
        // The location is read again here, not reused from the fetch.
        Location location = getLastLocation();
        for (GeofenceEvent fence : fences) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    fence.getLatitude(), fence.getLongitude(), distance);
            // The check is inclusive and in meters: with an accepted distance of 100, a device 100
            // m away triggers and one 100.5 m away does not.
            if (distance[0] <= fence.getRadius()) {
                listener.onGeofenceEventTriggered(new TriggeredEvent(fence));
            }
        }
    }

    @Override
    public void onCheckedIn(CheckinResult result) {
    }

    @Override
    public void onFailure(ObveFenError error) {
        // Errors are dropped while no service is running.
        if (listener != null) {
            listener.onError(error);
        }
    }
}
