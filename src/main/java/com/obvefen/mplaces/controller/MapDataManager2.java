/*
 * Holds one lazily created instance that owns a single VenueReporter and forwards to it:
 * setSearchParams hands the params to reportVenue, and setSession hands the session to
 * onReportResult.
 */
package com.obvefen.mplaces.controller;

import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.venue.actions.VenueReporter;
import com.obvefen.mplaces.model.venue.VenueSearchParams;

public class MapDataManager2 {

    private static MapDataManager2 instance = null;

    VenueReporter venueReporter = new VenueReporter();
    public void setSearchParams(VenueSearchParams searchParams) {
        venueReporter.reportVenue(searchParams);
    }
    public void setSession(ObveFen session) {
        venueReporter.onReportResult(session);
    }

    /*
     * Singleton
     */
    private MapDataManager2() {
    }
    /**
     * The first call creates the instance; every later call returns that same one.
     */
    public static MapDataManager2 getInstance() {
        if (instance == null) {
            instance = new MapDataManager2();
        }
        return instance;
    }

}
