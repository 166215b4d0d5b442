/*
 * Reports venue views to the server: trackVenue sends one venue with a top-level log action, and
 * trackVenuesSeen sends a list in which each venue carries its own log action. Both clear the
 * tracked flag before sending, and onTrackResult sets it from the reply's status. buildVenueJson
 * is shared by both paths, and each request gets a new random feed_id.
 */
package com.obvefen.mplaces.venue.actions;

import com.google.android.gms.maps.model.LatLng;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.net.RequestType;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueTracker {

    private ObveFen obveFen;
    private boolean tracked;

    public VenueTracker() {
        super();
        this.obveFen = ObveFen.getInstance();
    }

    /**
     * An empty log action is passed to buildVenueJson, so the venue object has no log_action and
     * the action is sent only at the top level.
     */
    public void trackVenue(LatLng userLocation, int accuracy, String logAction, Venue venue) {
        tracked = false;
        JSONObject jsonParams = buildTrackParams(userLocation, accuracy, logAction, buildVenueJson(venue, ""));
        obveFen.getExtension().mpActionRequest(RequestType.MP_TRACK, jsonParams);
    }

    public void trackVenuesSeen(LatLng userLocation, int accuracy, String logAction, ArrayList<Venue> venues) {
        tracked = false;
        JSONArray venueListJson = new JSONArray();

        // Every venue gets the same log action here, except that buildVenueJson replaces it with
        // "branded_seen" for venues with an ad unit id.
        for (Venue venue : venues) {
            venueListJson.put(buildVenueJson(venue, logAction));
        }

        JSONObject jsonParams = buildTrackSeenParams(userLocation, accuracy, logAction, venueListJson);
        obveFen.getExtension().mpActionRequest(RequestType.MP_TRACK_SEEN, jsonParams);
    }

    /**
     * tracked becomes true only when status is "ok". A null reply leaves the false value set when
     * the request was sent.
     */
    public void onTrackResult(ObveFen obveFen) {
        String taskResult = "";
        JSONObject json = obveFen.getExtension().getMpResultJSON();

        if (json != null) {
            try {
                taskResult = json.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (taskResult.equals("ok")) {
                tracked = true;
            }
            else {
                tracked = false;
            }
        }
    }

    /**
     * A null venue returns an empty object. A failure in the first block doesn't stop log_action
     * from being added.
     */
    private JSONObject buildVenueJson(Venue venue, String logAction) {
        JSONObject venueParams = new JSONObject();

        if (venue != null) {
            // Put in venue params
            try {
                if (!venue.getId().isEmpty()) {
                    venueParams.put("id", venue.getId());
                }
                venueParams.put("state", venue.updateCheckinState());
                venueParams.put("name", venue.getName());
                venueParams.put("distance", venue.getDistance());
                venueParams.put("brand_id", venue.getBrandId());
                venueParams.put("primary_category_id", venue.getPrimaryCategoryId());

                if (!venue.getAdUnitId().isEmpty()) {
                    venueParams.put("ad_unit_id", venue.getAdUnitId());
                    venueParams.put("ad_stat_id", venue.getAdStatId());
                }
                if (!venue.getExternalId().isEmpty()) {
                    venueParams.put("ad_external_id", venue.getExternalId());
                    venueParams.put("source", venue.getSource());
                }
                if (!venue.getFamilyId().isEmpty()) {
                    venueParams.put("family_id", venue.getFamilyId());
                }
            }
            catch (JSONException e) {
                MapHelper.log("Error: Cannot generate track venue JSON params");
            }

            // Put in log actions and ad unit types
            if (!logAction.isEmpty()) {
                try {
                    if (!venue.getAdUnitId().isEmpty()) {
                       venueParams.put("log_action", "branded_seen");
                    }
                    else { venueParams.put("log_action", logAction);}
                }
                catch (JSONException e) { MapHelper.log("Error: Cannot generate track venue JSON types");}
            }
        }

        return venueParams;
    }

    private JSONObject buildTrackParams(LatLng userLocation, int accuracy, String logAction, JSONObject venueParams) {
        JSONObject json = new JSONObject();
        JSONObject coordinates = new JSONObject();

        // A null userLocation sends an empty object, with no coordinates, venue or log action.
        if (userLocation != null) {
            try {
                coordinates.put("latitude", userLocation.latitude);
                coordinates.put("longitude", userLocation.longitude);
                coordinates.put("accuracy", accuracy);

                json.put("feed_id", UUID.randomUUID());
                json.put("coordinates", coordinates);
                json.put("venue", venueParams);
                json.put("log_action", logAction);
            } catch (JSONException e) {
                MapHelper.log("Error: Cannot generate track venue JSON");
            }
        }

        return json;
    }

    /**
     * Unlike buildTrackParams, this puts no top-level log_action. Each venue in the list carries
     * its own.
     */
    private JSONObject buildTrackSeenParams(LatLng userLocation, int accuracy, String logAction, JSONArray venueList) {
        JSONObject json = new JSONObject();
        JSONObject coordinates = new JSONObject();

        if (userLocation != null) {
            try {
                coordinates.put("latitude", userLocation.latitude);
                coordinates.put("longitude", userLocation.longitude);
                coordinates.put("accuracy", accuracy);

                json.put("feed_id", UUID.randomUUID());
                json.put("coordinates", coordinates);
                json.put("venues", venueList);
            } catch (JSONException e) {
                MapHelper.log("Error: Cannot generate track seen venue JSON");
            }
        }

        return json;
    }

}
