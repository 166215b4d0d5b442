/*
 * Sends a venue report built from a VenueSearchParams and reads the status of the reply.
 * reportVenue builds the body with buildReportParams and sends it through the ObveFen extension.
 * onReportResult reads the reply's status, which stays empty when it can't be parsed, and takes no
 * further action on either outcome.
 */
package com.obvefen.mplaces.venue.actions;

import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.model.venue.VenueSearchParams;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.net.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueReporter {

    private ObveFen obveFen;

    public VenueReporter() {
        this.obveFen = ObveFen.getInstance();
    }

    public void reportVenue(VenueSearchParams params) {
        obveFen.getExtension().mpActionRequest(RequestType.MP_REPORT, buildReportParams(params));
    }

    public void onReportResult(ObveFen obveFen) {
        String taskResult = "";
        JSONObject json = obveFen.getExtension().getMpResultJSON();
        if (json != null) {
            try {
                taskResult = json.getString("status");
            } catch (JSONException e) {
                MapHelper.log("Error: Cannot parse report venue response");
            }

            // A failed report is not handled
            if (!taskResult.equals("ok")) {
            }
        }
    }

    /**
     * Accuracy is taken from the params' radius. The venue_id comes from getQuery and on_location
     * from isFiltered.
     */
    private JSONObject buildReportParams(VenueSearchParams params) {
        JSONObject json = new JSONObject();
        JSONObject coordinates = new JSONObject();
        JSONObject addInfo = new JSONObject();

        try {
            coordinates.put("latitude", params.getPosition().latitude);
            coordinates.put("longitude", params.getPosition().longitude);
            coordinates.put("accuracy", params.getRadius());

            // When tag filters are present, the name comes from the category filter and address1,
            // address2 and city come from tag filter entries 0, 1 and 2.
            if (params.getTagFilters().length != 0) {
                addInfo.put("venue[name]", params.getCategoryFilter());
                addInfo.put("venue[address1]", params.getTagFilters()[0]);
                addInfo.put("venue[address2]", params.getTagFilters()[1]);
                addInfo.put("venue[city]", params.getTagFilters()[2]);
            }

            json.put("venue_id", params.getQuery());
            json.put("issue_type", params.getIssueType());
            json.put("on_location", params.isFiltered());
            json.put("coordinates", coordinates);
            json.put("additional_info", addInfo);
        }
        catch (JSONException e) {
            MapHelper.log("Error: Cannot put report venue JSON");
        }

        return json;
    }

}
