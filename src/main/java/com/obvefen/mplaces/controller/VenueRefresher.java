/*
 * Each refresh builds a new fetcher from the venue actions package for the given mode and known
 * venues, then starts a search around the location. setSession passes the reply to that fetcher
 * and hides the main loader. getVenues gives an empty map until a refresh has happened.
 */
package com.obvefen.mplaces.controller;

import android.location.Location;

import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.venue.actions.VenueFetcher;
import com.obvefen.mplaces.venue.actions.VenueFetchMode;
import com.obvefen.mplaces.ui.MapHelper;

import java.util.HashMap;

/**
 * Singleton that refreshes the venues around a location.
 */
public class VenueRefresher {

    private static VenueRefresher instance;
    VenueFetcher fetcher;

    /**
     * Starts at 50 and drops to 25 once memory is low. Nothing here raises it again.
     */
    private int radius = 50;
    /**
     * Only setSession writes it here, setting it back to 0.
     */
    public Long lastRefresh = 0L;

    public static VenueRefresher getInstance() {
        if (instance == null) {
            instance = new VenueRefresher();
        }
        return instance;
    }

    public void refresh(Location location, VenueFetchMode mode, HashMap<String, Venue> venues) {
        
        MapHelper.log("MaxMemory: " + MapHelper.getMaxMemoryMb());
        if (MapHelper.isLowMemory()) radius = 25;
        // The fetcher is replaced even when the location is null, so getVenues then reads the new,
        // unfetched one.
        fetcher = new VenueFetcher(mode, venues);
        if (location != null) {
            // Location accuracy in metres, truncated to an int.
            fetcher.fetchVenues(location, (int)location.getAccuracy(), radius);
        } else {
            MapHelper.log("Failed to refresh nearby venues. Location is null!");
        }
    }

    public void setSession(ObveFen session) {
        // Any reply, even a failed or empty one, ends the fetch, so later fetches and resets run.
        lastRefresh = 0L;
        if (fetcher != null) fetcher.onVenuesFetched(session);
        MainActivity.showMainLoader(false, "");
    }

    public HashMap<String, Venue> getVenues() {
        return (fetcher != null ? fetcher.getVenuesById() : new HashMap<String, Venue>());
    }

}
