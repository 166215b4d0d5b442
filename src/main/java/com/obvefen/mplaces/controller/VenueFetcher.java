/*
 * Holds at most one CheckinRequest at a time. start replaces any earlier request and sends it,
 * setSession hands the server reply to the current request, and the getters return false, 0 or an
 * empty string before any start.
 */
package com.obvefen.mplaces.controller;

import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.venue.actions.CheckinRequest;

/**
 * Singleton holding the current check-in request for a venue.
 */
public class VenueFetcher {

    private static VenueFetcher instance;
    CheckinRequest checkinRequest;

    private VenueFetcher() {
    }

    public static VenueFetcher getInstance() {
        if (instance == null) {
            instance = new VenueFetcher();
        }
        return instance;
    }

    public void start(Venue venue) {
        checkinRequest = new CheckinRequest();
        checkinRequest.setVenue(venue);
        checkinRequest.requestCheckin();
    }

    public void setSession(ObveFen session) {
        // A reply that arrives before any start is dropped.
        if (checkinRequest != null) checkinRequest.onCheckinResult(session);
    }
    
    public boolean isCheckedIn() {
        return checkinRequest != null && checkinRequest.isCheckedIn();
    }
    
    public int getSpawnedCount() {
    	return checkinRequest != null ? checkinRequest.getSpawnedCount() : 0;
    }
    
    public String getStatusText() {
        return checkinRequest != null ? checkinRequest.getFailureReason() : "";
    }
}
