/*
 * Holds one lazily created instance that owns a single VenueTracker and forwards to it. addVenue
 * passes one venue to trackVenue, loadVenues passes a list to trackVenuesSeen, and setSession
 * passes the session to onTrackResult. The methods only delegate and keep no state of their own.
 */
package com.obvefen.mplaces.controller;

import com.google.android.gms.maps.model.LatLng;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.venue.actions.VenueTracker;
import com.obvefen.mplaces.model.venue.Venue;

import java.util.ArrayList;

public class VenueRequestManager {

    private static VenueRequestManager instance = null;

    VenueTracker venueTracker = new VenueTracker();

    /*
     * Constructor
     */
    private VenueRequestManager() {

    }

    /*
     * Singleton
     */
    public static VenueRequestManager getInstance() {
        // The first call creates the instance; later calls reuse it.
        if (instance == null) {
            instance = new VenueRequestManager();
        }
        return instance;
    }

    public void addVenue(
            LatLng location,
            int radius,
            String venueId,
            Venue venue) {

        venueTracker.trackVenue(location, radius, venueId, venue);
    }

    public void loadVenues(
            LatLng location,
            int radius,
            String venueId,
            ArrayList<Venue> venues) {

        venueTracker.trackVenuesSeen(location, radius, venueId, venues);
    }

    public void setSession(ObveFen session) {
        venueTracker.onTrackResult(session);
    }

}
