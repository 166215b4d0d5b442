/*
 * Mutable set of venue search and report options handed to MapDataManager2.setSearchParams. Fields
 * hold whatever was last set, with no checks and no defaults beyond Java's, except for an empty
 * tag filter array.
 */
package com.obvefen.mplaces.model.venue;

import com.google.android.gms.maps.model.LatLng;

public class VenueSearchParams {

    private LatLng position;
    private int radius;
    private String query;
    /**
     * Public as well as settable through setIssueType; both reach the same field.
     */
    public ReportIssueType issueType;
    private String categoryFilter;
    /**
     * Starts as an empty array rather than null, so it can be iterated before setTagFilters is
     * called; setTagFilters stores whatever it is given.
     */
    private String[] tagFilters = new String[0];

    private boolean filtered;

    public void setPosition(LatLng val) {
        position = val;
    }

    public void setRadius(int val) {
        radius = val;
    }

    public void setFiltered(boolean val) {
        filtered =val;
    }

    public void setIssueType(ReportIssueType val) {
        issueType = val;
    }

    public void setQuery(String val) {
        query = val;
    }

    public void setCategoryFilter(String val) {
        categoryFilter = val;
    }

    public void setTagFilters(String[] val) {
        tagFilters = val;
    }

    public LatLng getPosition() { return position; }
    public int getRadius() {
        return radius;
    }
    public String getQuery() {
        return query;
    }
    public String getCategoryFilter() {
        return categoryFilter;
    }
    public boolean isFiltered() {
        return filtered;
    }
    public ReportIssueType getIssueType() {
        return issueType;
    }
    public String[] getTagFilters() {
        return tagFilters;
    }
}
