/*
 * Requests nearby venues from the server and merges the reply into a map keyed by venue id, with
 * the behaviour set by VenueFetchMode. The constructor decides which map is filled: the caller's
 * map for UPDATE and for ADUNIT when one is given, otherwise a new empty map. onVenuesFetched
 * stores the daily check-in limits and parses the venue array, and storeVenues then fills the map
 * (or the ad-unit list), restores or saves each venue's check-in lock time in preferences, and
 * tells MapController to redraw according to the mode.
 */
package com.obvefen.mplaces.venue.actions;

import android.location.Location;

import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.controller.MapController;
import com.obvefen.mplaces.controller.VenueRefresher;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.net.RequestType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueFetcher {

    ObveFen obveFen;
    JSONArray venues;
    VenueFetchMode mode;

    private ArrayList<Venue> adUnitVenues;
    private HashMap<String, Venue> venuesById = new HashMap<>();

    /**
     * For UPDATE the caller's map is used by reference, so storeVenues changes that same map. A
     * null map in UPDATE mode makes storeVenues log an error and store nothing.
     */
    public VenueFetcher(VenueFetchMode fetchMode, HashMap<String, Venue> currentVenues) {
        this.obveFen = ObveFen.getInstance();

        this.mode = fetchMode;
        adUnitVenues = new ArrayList<>();
        if (mode.equals(VenueFetchMode.UPDATE) || (mode.equals(VenueFetchMode.ADUNIT) && currentVenues != null)) {
            this.venuesById = currentVenues;
        }
    }

    public void fetchVenues(Location userLocation, int accuracy, int limit) {
        obveFen.getExtension().mpActionRequest(RequestType.MP_FETCH_VENUE, buildFetchParams(userLocation, accuracy, limit));
    }

    public void onVenuesFetched(ObveFen obveFen) {
        JSONObject json = obveFen.getExtension().getVenueListJSON();

        if (json == null) {
            MapHelper.log("Error: Cannot parse nearby venue JSON! Null!");
        }
        else {
            // The daily maximum is reset to 0 when the response lacks it. Both are stored before
            // the venues, whose list shows them.
            MapHelper.setDailyCheckinMax(json.optInt("max_daily_check_ins"));
            if (json.optJSONObject("current_user") != null) {
                MapHelper.setDailyCheckinCount(json.optJSONObject("current_user").optInt("check_ins_today"));
            }

            try {
                // A missing "venues" key sets venues to null, so a stale array from an earlier
                // reply is never stored again.
                venues = json.getJSONArray("venues");
            } catch (JSONException e) {
                venues = null;
                MapHelper.log("Error: Cannot parse nearby venue JSON");
            }

            // A failed parse stores nothing.
            if (venues != null) {
                MapHelper.log("Nearby venues: " + venues.toString());
                storeVenues();
            }
        }
    }

    /**
     * Expects onVenuesFetched to have set venues. Entries that fail to parse are skipped.
     */
    public void storeVenues() {
        Venue venue;

        if (venuesById == null || venues == null) {
            MapHelper.log("Error: Unable to set nearby venues. Venue list is null!");
        }
        else {
            // Clears the whole map once it holds over 100 venues, keeping memory bounded; this
            // happens before the new venues are added. ADUNIT doesn't refill it, so keeps it.
            if (venuesById.size() > 100 && !mode.equals(VenueFetchMode.ADUNIT)) {
                venuesById.clear();
            }

            for (int i = 0; i < venues.length(); i++) {
                JSONObject jsonObject;
                try {
                    jsonObject = venues.getJSONObject(i);
                    venue = new Venue(jsonObject);
                    String id = venue.getId();


                    if (mode.equals(VenueFetchMode.INIT)) {
                        // A lock time of 0 from the server is replaced by the one saved under the
                        // venue's id. A non-zero lock time is saved for later fetches.
                        if (venue.getCheckInLockTime() == 0) {
                            venue.setCheckInLockTime(MapHelper.getLongPref(venue.getId()));
                        }
                        else {
                            MapHelper.setLongPref(venue.getId(), venue.getCheckInLockTime());
                        }
                        // INIT keeps an already stored venue and ignores the new copy with the
                        // same id.
                        if (!venuesById.containsKey(id)) {
                            venuesById.put(id, venue);
                        }
                    }
                    else if (mode.equals(VenueFetchMode.UPDATE)) {
                        // UPDATE always ends with the fetched venue stored under its id, whether
                        // or not one was there before.
                        if (venuesById.containsKey(id)) {
                            venuesById.remove(id);
                            venuesById.put(id, venue);
                        }
                        else {
                            venuesById.put(id, venue);
                        }
                    }
                    else if (mode.equals(VenueFetchMode.ADUNIT)) {
                        if (venue.getCheckInLockTime() == 0) {
                            venue.setCheckInLockTime(MapHelper.getLongPref(venue.getId()));
                        }
                        else {
                            MapHelper.setLongPref(venue.getId(), venue.getCheckInLockTime());
                        }
                        // Duplicate detection depends on Venue's equals.
                        if (!adUnitVenues.contains(venue)) {
                            adUnitVenues.add(venue);
                        }
                    }
                }
                catch (JSONException e) {
                    MapHelper.log("Error: Cannot parse nearby venue list JSON");
                }
            }
            MapHelper.log("Total runtime memory after fetch venues: " + MapHelper.getUsedMemoryKb() + "K");
            MapHelper.empty();
            // Sets VenueRefresher's lastRefresh to 0 after every stored fetch.
            VenueRefresher.getInstance().lastRefresh = 0L;

            MapController mapController = MapController.getInstance();
            if (mode.equals(VenueFetchMode.INIT)) {
                mapController.centerOn(null, true);
            }
            else if (mode.equals(VenueFetchMode.UPDATE)) {
                mapController.refreshMarkers();
            }
            else if (mode.equals(VenueFetchMode.ADUNIT)) {
                // ADUNIT shows only the fetched list, resets the view, then clears the extension's
                // ad unit id.
                mapController.showVenues(adUnitVenues);
                mapController.resetView(true);
                ObveFen.getInstance().getExtension().setAdUnitId("");
            }
            MainActivity.showMainLoader(false, "");
        }
    }

    /**
     * Never returns null. When the field is null, an empty map is returned that is not kept.
     */
    public HashMap<String, Venue> getVenuesById() {
        if(venuesById != null){
            return venuesById;
        }
        else {
            return new HashMap<>();
        }
    }

    /**
     * Uses fixed fallback coordinates when userLocation is null. Latitude and longitude are sent
     * as strings.
     */
    private JSONObject buildFetchParams(Location userLocation, int accuracy, int limit) {
        String lat = "42.3523505";
        String lng = "-71.0692305";

        if (userLocation != null) {
            lat = String.valueOf(userLocation.getLatitude());
            lng = String.valueOf(userLocation.getLongitude());
        }

        JSONObject json = new JSONObject();
        JSONObject coordinates = new JSONObject();

        try {
            // The coordinates object is placed first and filled afterwards; org.json keeps the
            // reference, so the later puts still appear in the request.
            json.put("coordinates", coordinates);
            coordinates.put("latitude", lat);
            coordinates.put("longitude", lng);
            coordinates.put("accuracy", accuracy);
            json.put("limit", limit);
            if (mode.equals(VenueFetchMode.ADUNIT)) {
                json.put("filter_by", obveFen.getExtension().getAdUnitId());
            }
            else {
                JSONObject places = obveFen.getExtension().getInternalAppPaths().getJSONObject("places");
                if (places != null) {
                    // getString throws when the key is missing. The catch then logs it, and the
                    // request is sent with coordinates and limit but no filter.
                    String filterValue = places.getString("fetch_default_filter_by");
                    if (filterValue != null && !filterValue.isEmpty()) {
                        json.put("filter_by", filterValue);
                    }
                }
            }
        }
        catch (JSONException e) {
            MapHelper.log("Error: Cannot put fetch venue request JSON");
        }

        return json;
    }
}
