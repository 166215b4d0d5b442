/*
 * Part of the stand-in server (see StubServer): the places near a user, and check-ins at them
 * with the distance, cooldown and daily-cap rules.
 */
package com.obvefen.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Places {
    static final int ACCEPTED_DISTANCE = 100;
    static final long COOLDOWN_MS = 60 * 60 * 1000L;
    static final int DAILY_CAP = 5;
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private final StubServer server;
    final List<Place> all = new ArrayList<>();
    /** Per user: where it last asked from, and when it checked in at each place. */
    final Map<String, double[]> lastLocation = new HashMap<>();
    final Map<String, Map<String, Long>> checkIns = new HashMap<>();

    static class Place {
        final String id;
        final String name;
        final double lat;
        final double lng;
        final int points;
        final String address;
        /** The sponsor's ad unit, for sponsored places. */
        String adUnitId;

        Place(String id, String name, double lat, double lng, int points, String address) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
            this.points = points;
            this.address = address;
        }
    }

    Places(StubServer server) {
        this.server = server;
        all.add(new Place("101", "Corner Cafe", 42.3524, -71.0690, 20, "1 Boylston St"));
        all.add(new Place("102", "Park Books", 42.3530, -71.0700, 15, "12 Tremont St"));
        all.add(new Place("103", "Harbor Deli", 42.3550, -71.0650, 25, "40 Summer St"));
        all.add(new Place("104", "Fenway Pizza", 42.3467, -71.0972, 30, "4 Brookline Ave"));
        all.add(new Place("105", "South End Gym", 42.3430, -71.0720, 10, "70 Union Park"));
        all.add(new Place("106", "Cambridge Market", 42.3736, -71.1097, 40, "1 Mass Ave"));
        all.add(new Place("107", "Common Coffee", 42.3526, -71.0688, 35, "3 Boylston St"));
        all.get(6).adUnitId = "unit-coffee";
    }

    void register() {
        server.route("GET", "/places", this::fetch);
        server.route("POST", "/places/([^/]+)/check_ins", this::checkIn);
    }

    /** Great-circle distance in meters. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Map<String, Object> fetch(StubServer.Call call) {
        double lat = Double.parseDouble(call.query.get("location[latitude]"));
        double lng = Double.parseDouble(call.query.get("location[longitude]"));
        int radius = Integer.parseInt(call.query.get("location[radius]"));
        String limit = call.query.get("limit");
        String filter = call.query.get("filter_by");
        lastLocation.put(call.user.id, new double[]{lat, lng});

        List<Object[]> near = new ArrayList<>();
        for (Place place : all) {
            double d = distance(lat, lng, place.lat, place.lng);
            if (d <= radius && (filter == null
                    || place.name.toLowerCase().contains(filter.toLowerCase()))) {
                near.add(new Object[]{d, place});
            }
        }
        near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        int max = limit == null ? near.size() : Math.min(near.size(), Integer.parseInt(limit));
        List<Object> list = new ArrayList<>();
        for (Object[] entry : near.subList(0, max)) {
            list.add(toMap(call.user, (Place) entry[1], (Double) entry[0]));
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("places", list);
        return reply;
    }

    private Map<String, Long> checkInsOf(StubServer.User user) {
        Map<String, Long> map = checkIns.get(user.id);
        if (map == null) {
            checkIns.put(user.id, map = new HashMap<>());
        }
        return map;
    }

    int checkInsToday(StubServer.User user) {
        int count = 0;
        for (long at : checkInsOf(user).values()) {
            if (at / DAY_MS == System.currentTimeMillis() / DAY_MS) {
                count++;
            }
        }
        return count;
    }

    /** Epoch seconds when the user may check in here again; 0 when it may now. */
    long againAt(StubServer.User user, Place place) {
        Long at = checkInsOf(user).get(place.id);
        return at == null || at + COOLDOWN_MS <= System.currentTimeMillis() ? 0
                : (at + COOLDOWN_MS) / 1000;
    }

    String state(StubServer.User user, Place place, double distance) {
        boolean near = distance <= ACCEPTED_DISTANCE;
        if (checkInsToday(user) >= DAILY_CAP) {
            return "blocked_limithit";
        }
        if (againAt(user, place) > 0) {
            return near ? "blocked_checkable" : "blocked_toofar";
        }
        if (checkInsOf(user).containsKey(place.id)) {
            return near ? "alreadycheckedin_checkable" : "alreadycheckedin_toofar";
        }
        return near ? "checkable" : "toofar";
    }

    private Map<String, Object> toMap(StubServer.User user, Place place, double distance) {
        Map<String, Object> map = new LinkedHashMap<>();
        String state = state(user, place, distance);
        long againAt = againAt(user, place);
        map.put("id", place.id);
        map.put("name", place.name);
        map.put("state", state);
        map.put("can_check_in_again_at", againAt);
        map.put("distance", (int) Math.round(distance));
        map.put("distance_label", Math.round(distance) + " m");
        map.put("accepted_distance", ACCEPTED_DISTANCE);
        map.put("promoted", false);
        map.put("points", place.points);
        map.put("icon", "");
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("lat", place.lat);
        location.put("lng", place.lng);
        location.put("address", place.address);
        location.put("city", "Boston");
        location.put("state", "MA");
        map.put("location", location);
        Map<String, Object> checkIn = new LinkedHashMap<>();
        checkIn.put("place_id", place.id);
        checkIn.put("venue_id", place.id);
        checkIn.put("state", state);
        checkIn.put("distance", (int) Math.round(distance));
        if (againAt > 0) {
            checkIn.put("can_check_in_again_at", String.valueOf(againAt));
        }
        map.put("check_in", checkIn);
        return map;
    }

    Place find(String id) {
        for (Place place : all) {
            if (place.id.equals(id)) {
                return place;
            }
        }
        return null;
    }

    private Map<String, Object> checkIn(StubServer.Call call) {
        Map<String, Object> reply = checkIn(call.user, find(call.param(1)));
        if ("ok".equals(reply.get("status"))) {
            reply.put("user", call.user.toMap());
        }
        return reply;
    }

    /** Checks the user in at the place, from where it last asked for places. */
    Map<String, Object> checkIn(StubServer.User user, Place place) {
        double[] at = lastLocation.get(user.id);
        if (place == null) {
            return StubServer.error("not_found", "No such place");
        }
        if (at == null || distance(at[0], at[1], place.lat, place.lng) > ACCEPTED_DISTANCE) {
            return StubServer.error("too_far", "You are too far away to check in here");
        }
        if (againAt(user, place) > 0) {
            return StubServer.error("cooldown", "You already checked in here recently");
        }
        if (checkInsToday(user) >= DAILY_CAP) {
            return StubServer.error("daily_limit", "You reached today's check-in limit");
        }
        checkInsOf(user).put(place.id, System.currentTimeMillis());
        user.checkIns++;
        user.book(place.points, "merchant_rewards", "sponsor", "Check-in at " + place.name, place.id);

        Map<String, Object> checkIn = new LinkedHashMap<>();
        checkIn.put("place_id", place.id);
        checkIn.put("state", state(user, place, 0));
        checkIn.put("can_check_in_again_at", String.valueOf(againAt(user, place)));
        Map<String, Object> reply = StubServer.ok();
        reply.put("check_in", checkIn);
        return reply;
    }
}
