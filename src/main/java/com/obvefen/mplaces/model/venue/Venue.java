/*
 * Wraps one venue JSON object. The constructor copies id, name, address, city, brand id, position,
 * points, categories, brand and tag ids into fields and derives checkinState. The other getters
 * read the JSON on each call and return "" after logging when a key is missing. setState writes a
 * new "state" into the JSON and re-derives checkinState, which getBrandColor also consults.
 * Check-in lock time comes from the JSON when present and otherwise from a locally set value.
 */
package com.obvefen.mplaces.model.venue;

import com.google.android.gms.maps.model.LatLng;
import com.obvefen.mplaces.ui.MapHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Venue {

    /**
     * Backs every getter that reads on demand; setState also writes into it.
     */
    private JSONObject json;
    /**
     * When "id" is missing, parseFields fills externalId instead and getId falls back to it.
     */
    private String id = "";
    private String externalId = "";
    private String name = "";
    private String address = "";
    private String city = "";
    private String brandId = "";
    private LatLng position;
    private JSONArray tagIds;
    private int points;
    /**
     * Also the value when "state" is missing or unrecognised.
     */
    private VenueCheckinState checkinState = VenueCheckinState.NOT_CHECKABLE;
    private JSONObject categories;
    private JSONObject brand;
    /**
     * Fallback used by getCheckInLockTime only when the JSON has no usable can_check_in_again_at.
     */
    private long checkInLockTime;

    public Venue(JSONObject object) {
        json = object;
        parseFields();
    }

    public void parseFields() {
        // On a missing "id" the external id is tried; both failures are only logged, which leaves
        // getId returning "".
        try {
            id = json.getString("id");
        } catch (JSONException e) {
            try {
                externalId = json.getString("external_id");
            } catch (JSONException e2) {
                MapHelper.log("Cannot parse venue external id");
            }
            MapHelper.log("Cannot parse venue id");
        }
        // optString gives "" for a missing name or brand_id.
        name = json.optString("name");
        address = json.optJSONObject("location").optString("address");
        city = json.optJSONObject("location").optString("city");
        brandId = json.optString("brand_id");
        // The JSON must carry location.lat and location.lng as numeric strings; an absent value
        // comes back as "", and Double.parseDouble("") throws NumberFormatException out of the
        // constructor.
        position = new LatLng(Double.parseDouble(parseLatitude()),
                Double.parseDouble(parseLongitude()));
        // optInt yields 0 when points is missing.
        points = json.optInt("points");
        categories = json.optJSONObject("categories");
        brand = json.optJSONObject("brand");
        tagIds = json.optJSONArray("tag_ids");

        // Runs last, so checkinState is set by the time construction ends.
        updateCheckinState();
    }

    public String getName() {
        return name;
    }

    public String parseLatitude() {

        String result = "";
        try {
            result = json.getJSONObject("location").getString("lat");
        } catch(JSONException e) {
            MapHelper.log("Cannot parse venue latitude");
        }
        return result;
    }

    public String parseLongitude() {

        String result = "";
        try {
            result = json.getJSONObject("location").getString("lng");
        } catch(JSONException e) {
            MapHelper.log("Cannot parse venue longitude");
        }
        return result;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Example: with no "id" but "external_id" "x1", the result is "x1".
     */
    public String getId() {
        return (!id.isEmpty()) ? id : externalId;
    }

    public String getAdUnitId() {

        String result = "";
        try {
            result = json.getString("ad_unit_id");
        } catch(JSONException e) {
            MapHelper.log("Cannot parse venue ad unit id");
        }
        return result;
    }

    public String getAdStatId() {

        String result = "";
        try {
            result = json.getString("ad_stat_id");
        } catch(JSONException e) {
            MapHelper.log("Cannot parse venue ad stat id");
        }
        return result;
    }

    public String getExternalId() {

        String result = "";
        try {
            result = json.getString("external_id");
        } catch(JSONException e) {
            MapHelper.log("Cannot parse venue external id");
        }
        return result;
    }

    public String getSource() {

        String result = "";
        try {
            result = json.getString("source");
        } catch(JSONException e) {
            MapHelper.log("Cannot parse venue source");
        }
        return result;
    }

    public String getIconType() {

        String result = "";
        try {
            result = json.getJSONObject("icon").getString("type");
        } catch(JSONException e) {
            MapHelper.log("Cannot parse venue icon type");
        }
        return result;
    }

    public String getIconUrl() {

        String result = "";
        try {
            result = json.getJSONObject("icon").getString("url");
        } catch(JSONException e) {
            MapHelper.log("Cannot parse venue icon url");
        }
        return result;
    }

    public String getDistance() {

        String result = "";
        try {
            result = json.getString("distance");
        } catch (JSONException e) {
            MapHelper.log("Cannot parse venue distance");
        }
        return result;
    }

    /**
     * Formats the raw "distance" string through MapHelper.formatMilesString; a missing distance
     * passes "".
     */
    public String getFormattedDistance() {

        return MapHelper.formatMilesString(getDistance());
    }

    /**
     * Maps the "state" string onto checkinState and returns the raw string, or "" when the key is
     * absent. A missing or unknown state is NOT_CHECKABLE.
     */
    public String updateCheckinState() {

        String result = "";
        // Reset first, so each call, including the one from setState, starts from NOT_CHECKABLE
        // rather than the previous value.
        checkinState = VenueCheckinState.NOT_CHECKABLE;
        try {
            result = json.getString("state");
            switch (result) {

                case "checkable":
                    checkinState = VenueCheckinState.CHECKABLE;
                    break;
                case "alreadycheckedin_checkable":
                    checkinState = VenueCheckinState.ALREADYCHECKEDIN_CHECKABLE;
                    break;
                case "alreadycheckedin_toofar":
                    checkinState = VenueCheckinState.ALREADYCHECKEDIN_TOOFAR;
                    break;
                case "blocked_checkable":
                    checkinState = VenueCheckinState.BLOCKED_CHECKABLE;
                    break;
                case "blocked_toofar":
                    checkinState = VenueCheckinState.BLOCKED_TOOFAR;
                    break;
                case "blocked_limithit":
                    checkinState = VenueCheckinState.BLOCKED_LIMITHIT;
                    break;
                case "toofar":
                    checkinState = VenueCheckinState.TOOFAR;
                    break;
            }
        } catch (JSONException e) {
            MapHelper.log("Cannot parse venue checkin status");
        }
        return result;
    }


    public String getBrandId() {

        return brandId;
    }

    public String getBrandColor() {

        // No brand color when the user has already checked in,
        // so a grey marker is shown
        if (getCheckinState().equals(VenueCheckinState.ALREADYCHECKEDIN_CHECKABLE) ||
                getCheckinState().equals(VenueCheckinState.ALREADYCHECKEDIN_TOOFAR)) {
            return "grey";
        }

        // Any other state uses the JSON brand_color, or "" when the key is missing.
        String result = "";
        try {
            result = json.getString("brand_color");
        } catch (JSONException e) {
            MapHelper.log("Cannot parse venue brand color. Will use local brand color.");
        }
        return result;
    }

    public String getFamilyId() {

        String result = "";
        try {
            result = json.getString("family_id");
        } catch (JSONException e) {
            MapHelper.log("Cannot parse venue family id");
        }
        return result;
    }

    public int getPoints() {

        return points;
    }

    public String getFullAddress() {

        // Joins with a comma even when a part is empty; an empty address and city give ", ".
        return address + ", " + city;
    }

    public String getPrimaryCategoryId() {

        String result = "";
        try {
            result = json.getString("primary_category_id");
        } catch (JSONException e) {
            MapHelper.log("Cannot parse venue category id");
        }
        return result;
    }

    /**
     * Returns "" both when template or its key is missing and when the value reads as the string
     * "null".
     */
    public String getPostCheckinAdUnitId() {


        try {
            String result = json.getJSONObject("template").getString("post_checkin_ad_unit_id");
            if (!result.equals("null"))
                return result;
        } catch (JSONException e) {
            MapHelper.log("Cannot parse post checkin ad unit id");
        }
        return "";
    }

    /**
     * Returns "" when template or post_checkin_url is missing.
     */
    public String getPostCheckinUrl() {

        String result = "";
        try {
            result = json.getJSONObject("template").getString("post_checkin_url");
        } catch (JSONException e) {
            MapHelper.log("Cannot parse post checkin ad unit id");
        }
        return result;
    }


    public String getBonusAdUnitId() {


        try {
            String result = json.getJSONObject("template").getString("bonus_ad_unit_id");
            if (!result.equals("null"))
                return result;
        } catch (JSONException e) {
            MapHelper.log("Cannot parse post checkin ad unit id");
        }
        return "";
    }

    public String getBonusAdUrl() {

        String result = "";
        try {
            result = json.getJSONObject("template").getString("bonus_ad_url");
        } catch (JSONException e) {
            MapHelper.log("Cannot parse post checkin ad unit id");
        }
        return result;
    }

    public VenueCheckinState getCheckinState() {

        return checkinState;
    }


    public void setCheckInLockTime(long t) {
        checkInLockTime = t;
    }

    /**
     * A numeric can_check_in_again_at in the JSON always wins; the value from setCheckInLockTime
     * is used only when that key is absent or not a number.
     */
    public long getCheckInLockTime() {
        long result;
        try {
            result = json.getLong("can_check_in_again_at");
        } catch (JSONException e) {
            MapHelper.log("Cannot parse check in lock time");
            result = checkInLockTime;
        }
        return result;
    }

    public String getDisclaimer() {

        return json.optString("disclaimer");
    }


    /**
     * Keeps the JSON and checkinState in step, so getCheckinState and getBrandColor see the new
     * state at once.
     */
    public void setState(String state) {
        try {
            json.put("state", state);
            updateCheckinState();
        } catch (JSONException e) {
            MapHelper.log("Cannot put venue checkin state");
        }


    }
    /**
     * Taken from "brand" with an opt call, so null when absent, as with getCategories and
     * getTagIds.
     */
    public JSONObject getBrand(){
        return brand;
    }
    public JSONObject getCategories(){
        return categories;
    }
    public JSONArray getTagIds(){
        return tagIds;
    }

}
