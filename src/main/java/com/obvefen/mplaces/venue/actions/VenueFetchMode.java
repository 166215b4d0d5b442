package com.obvefen.mplaces.venue.actions;

/**
 * Chooses how VenueFetcher merges fetched venues and which filter it sends.
 */
public enum VenueFetchMode {
    INIT,    // Stores fetched venues that are not stored yet
    UPDATE,  // Stores new venues, replaces stored ones
    ADUNIT   // Fetches venues filtered by the ad unit id
}
