package com.obvefen.mplaces.controller;

import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.venue.actions.CheckinRequest;

/**
 * Singleton holding the current check-in request for a venue.
 */
public class VenueFetcher {

    private static VenueFetcher instance;
    CheckinRequest fetcher;

    private VenueFetcher() {
    }

    public static VenueFetcher getInstance() {
        if (instance == null) {
            instance = new VenueFetcher();
        }
        return instance;
    }

    /**
     * Each call replaces the previous request, so results and counts reported later always belong
     * to the most recent venue.
     */
    public void start(Venue venue) {
        fetcher = new CheckinRequest();
        fetcher.setVenue(venue);
        fetcher.requestCheckin();
    }

    public void setSession(ObveFen session) {
        // Results that arrive before start has ever run are dropped.
        if (fetcher != null) fetcher.onCheckinResult(session);
    }
    
    public boolean hasVenues() {
        return fetcher != null && fetcher.isCheckedIn();
    }
    
    public int getVenueCount() {
    	return fetcher != null ? fetcher.getSpawnedCount() : 0;
    }
    
    /**
     * Returns an empty string rather than null when no check-in has been started.
     */
    public String getStatusText() {
        return fetcher != null ? fetcher.getFailureReason() : "";
    }
}
