/*
 * Builds a place from one raw JSON map, moving known keys into typed fields and keeping the rest
 * as extras, along with a nested location and check-in record. Text getters return empty strings
 * for missing values, and the check-in status is derived from the state string each time it is
 * requested.
 */
package com.obvefen.core.place.data;

import com.google.gson.Gson;
import com.obvefen.api.place.data.Place;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.Map;

public class CorePlace implements Place {

    static class PlaceLocation {

        public double lat;
        public double lng;
        public String address;
        public String city;
        public String state;

        /**
         * Consumes lat, lng and the address parts from the nested location map, leaving other keys
         * in it.
         */
        public PlaceLocation(Map rawLoc) {
            this.lat = asDouble(rawLoc.remove("lat"));
            this.lng = asDouble(rawLoc.remove("lng"));
            this.address = (String) rawLoc.remove("address");
            this.city = (String) rawLoc.remove("city");
            this.state = (String) rawLoc.remove("state");
        }

        /**
         * Numbers arrive from Gson as Double and are returned as is, numeric strings are parsed,
         * and null or any other type gives 0.0.
         */
        private double asDouble(Object rawLoc) {
            if (rawLoc != null) {
                if(rawLoc instanceof Double) {
                    return (Double) rawLoc;

                } else if (rawLoc instanceof String) {
                    return Double.parseDouble((String) rawLoc);
                }
            }

            return 0.0;
        }

        static PlaceLocation make(Map rawLoc) {
            return rawLoc == null ? null : new PlaceLocation(rawLoc);
        }
    }

    private static Gson _gson = new Gson();

    private String id;
    private String name;
    /**
     * Kept whenever the state string matches none of the known cases.
     */
    private Place.CheckinStatus checkinStatus = Place.CheckinStatus.NOT_CHECKABLE;
    private String state;
    private String can_check_in_again_at;
    private int distance;
    private String distance_label;
    private int accepted_distance;
    private boolean promoted;
    private int points;
    private String icon;
    private PlaceLocation location;
    private CheckinEvent check_in;


    /**
     * Read-only view of the raw map after the known keys are removed; location and check_in are
     * read with get, so they remain in it.
     */
    private Map extras;

    public CorePlace() {
    }

    /**
     * The caller's map is changed: every key read here except location and check_in is removed
     * from it.
     */
    public CorePlace(Map raw) {
        this.id = CoreUtils.asString(raw.remove("id"));
        this.name = (String) raw.remove("name");
        this.state = (String) raw.remove("state");
        // Stored as the text of an int: a value 1700 becomes "1700", a missing one becomes "0"
        // through the fallback given to asInt, and getUnlockTime parses it back to a long.
        this.can_check_in_again_at = String.valueOf(CoreUtils.asInt(raw.remove("can_check_in_again_at"), 0));
        this.distance = CoreUtils.asInt(raw.remove("distance"), 0);
        this.distance_label = (String) raw.remove("distance_label");
        this.accepted_distance = CoreUtils.asInt(raw.remove("accepted_distance"), 0);
        this.promoted = CoreUtils.asBoolean(raw.remove("promoted"), false);
        this.points = CoreUtils.asInt(raw.remove("points"), 0);
        this.icon = (String) raw.remove("icon");
        this.location = PlaceLocation.make((Map) raw.get("location"));
        this.check_in = CheckinEvent.make((Map) raw.get("check_in"));

        // unmodifiableMap is a view, so later changes to raw still show through extras.
        extras = Collections.unmodifiableMap(raw);
    }

    public String getID() {
        return optString(id);
    }

    public String getName() {
        return optString(name);
    }

    public CheckinStatus getCheckinStatus() {
        // A missing state (empty string) or an unknown one matches no case and returns the earlier
        // value, NOT_CHECKABLE unless a previous call set another.
        switch (optString(state)) {
            case "checkable":
                checkinStatus = CheckinStatus.CHECKABLE;
                break;

            case "alreadycheckedin_checkable":
                checkinStatus = CheckinStatus.ALREADYCHECKEDIN_CHECKABLE;
                break;

            case "alreadycheckedin_toofar":
                checkinStatus = CheckinStatus.ALREADYCHECKEDIN_TOOFAR;
                break;

            case "blocked_checkable":
                checkinStatus = CheckinStatus.BLOCKED_CHECKABLE;
                break;

            case "blocked_toofar":
                checkinStatus = CheckinStatus.BLOCKED_TOOFAR;
                break;

            case "blocked_limithit":
                checkinStatus = CheckinStatus.BLOCKED_LIMITHIT;
                break;

            case "toofar":
                checkinStatus = CheckinStatus.TOOFAR;
                break;

        }

        return checkinStatus;
    }

    public long getUnlockTime() {
        return optLong(can_check_in_again_at);
    }

    public int getDistance() {
        return distance;
    }

    public String getDistanceLabel() {
        return optString(distance_label);
    }

    public int getAcceptedDistance() {
        return accepted_distance;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public int getPoints() {
        return points;
    }

    public String getIcon() {
        return optString(icon);
    }

    public double getLat() {
        return location.lat;
    }

    public double getLng() {
        return location.lng;
    }

    public String getAddress() {
        return optString(location.address);
    }

    public String getCity() {
        return optString(location.city);
    }

    public String getState() {
        return optString(location.state);
    }

    public CheckinEvent getCheckIn() {
        return this.check_in;
    }

    /**
     * Missing parts stay empty, so address "1 Main" with no city and state "CA" gives "1 Main, ,
     * CA".
     */
    public String getFullAddress() {

        return getAddress() + ", " + getCity() + ", " + getState();
    }

    private String optString(String str) {
        return str == null ? "" : str;
    }

    private long optLong(String str) {
        // Only null maps to 0; the map constructor stores a numeric string here.
        return str != null ? Long.parseLong(str) : 0;
    }

    /**
     * Returns null for a null map, otherwise a place built from, and consuming keys of, that map.
     */
    public static Place make(Map rawResult) {
        return rawResult == null ? null : new CorePlace(rawResult);
    }
}
