/*
 * Part of the stand-in server (see StubServer): the mPLACES actions of the app. Venues are the
 * places of Places, with the same check-in rules; a check-in spawns prize boxes near the venue.
 * A box lasts an hour on the map, then comes back ("reverted") to be claimed from the tile for a
 * day. Opening boxes is free for the first THROTTLE, then locked for an hour after each one.
 */
package com.obvefen.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MPlaces {
    static final int THROTTLE = 3;
    static final long HOUR_S = 3600;
    static final long BOX_LIFE_S = HOUR_S;
    static final long REVERTED_LIFE_S = 24 * HOUR_S;
    private static final String[][] PRIZES = {
            {"mpoints", "mPoints", ""},
            {"contest entries", "Grand Prize Sweepstakes entry", "/portal/prizes/sweepstakes"},
            {"offers", "Free coffee", "/portal/prizes/coffee"},
    };

    private final StubServer server;
    /** Prize boxes: id, user, lat, lng, spawned (epoch s), claimed, and the prize it gave. */
    public final List<Map<String, Object>> boxes = new ArrayList<>();
    /** Per user: boxes opened, and when opening unlocks again (epoch s). */
    public final Map<String, int[]> opened = new HashMap<>();
    public final Map<String, Long> lockedUntil = new HashMap<>();
    /** What each user's app reported: the tracking and the venue reports. */
    public final List<Map<String, Object>> tracked = new ArrayList<>();
    public final List<Map<String, Object>> reports = new ArrayList<>();
    private int nextId = 1;

    MPlaces(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "/mplaces/venues", this::venues);
        server.route("POST", "/mplaces/check_ins", this::checkIn);
        server.route("POST", "/mplaces/gift_boxes", this::giftBoxes);
        server.route("POST", "/mplaces/gift_boxes/info", this::info);
        server.route("POST", "/mplaces/gift_boxes/claims", this::claim);
        server.route("POST", "/mplaces/track", call -> record(tracked, call));
        server.route("POST", "/mplaces/track_seen", call -> record(tracked, call));
        server.route("POST", "/mplaces/reports", call -> record(reports, call));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble((String) value);
    }

    private Map<String, Object> record(List<Map<String, Object>> list, StubServer.Call call) {
        Map<String, Object> entry = new LinkedHashMap<>(call.body);
        entry.put("user", call.user.id);
        list.add(entry);
        return StubServer.ok();
    }

    private Map<String, Object> venues(StubServer.Call call) {
        Map<String, Object> coordinates = (Map<String, Object>) call.body.get("coordinates");
        double lat = number(coordinates.get("latitude"));
        double lng = number(coordinates.get("longitude"));
        int limit = call.body.get("limit") == null ? 50 : (int) number(call.body.get("limit"));
        String filter = (String) call.body.get("filter_by");
        server.places.lastLocation.put(call.user.id, new double[]{lat, lng});
        List<Object[]> near = new ArrayList<>();
        for (Places.Place place : server.places.all) {
            double d = Places.distance(lat, lng, place.lat, place.lng);
            if (d <= 2000 && (filter == null || filter.equals(place.adUnitId))) {
                near.add(new Object[]{d, place});
            }
        }
        near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        List<Object> venues = new ArrayList<>();
        for (Object[] entry : near.subList(0, Math.min(limit, near.size()))) {
            venues.add(venue(call, (Places.Place) entry[1], (Double) entry[0]));
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("venues", venues);
        reply.put("max_daily_check_ins", Places.DAILY_CAP);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("check_ins_today", server.places.checkInsToday(call.user));
        reply.put("current_user", user);
        return reply;
    }

    private Map<String, Object> venue(StubServer.Call call, Places.Place place, double distance) {
        StubServer.User user = call.user;
        Map<String, Object> venue = new LinkedHashMap<>();
        venue.put("id", place.id);
        venue.put("name", place.name);
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("address", place.address);
        location.put("city", "Boston");
        location.put("lat", place.lat);
        location.put("lng", place.lng);
        venue.put("location", location);
        venue.put("brand_id", "b" + place.id);
        venue.put("points", place.points);
        venue.put("categories", new LinkedHashMap<>());
        venue.put("brand", new LinkedHashMap<>());
        venue.put("tag_ids", new ArrayList<>());
        venue.put("state", server.places.state(user, place, distance));
        Map<String, Object> icon = new LinkedHashMap<>();
        icon.put("type", place.adUnitId != null ? "brand" : "category");
        icon.put("url", call.base + "/icons/" + place.id + ".png");
        venue.put("icon", icon);
        venue.put("distance", String.valueOf(Math.round(distance)));
        venue.put("family_id", "f1");
        venue.put("primary_category_id", "c" + place.id.charAt(place.id.length() - 1));
        if (place.adUnitId != null) {
            venue.put("ad_unit_id", place.adUnitId);
            venue.put("ad_stat_id", "stat-" + place.id);
            venue.put("brand_color", "6C3483");
        }
        venue.put("can_check_in_again_at", server.places.againAt(user, place));
        venue.put("disclaimer", "");
        return venue;
    }

    private Map<String, Object> checkIn(StubServer.Call call) {
        Map<String, Object> venue = (Map<String, Object>) call.body.get("venue");
        Places.Place place = venue == null ? null : server.places.find(String.valueOf(venue.get("id")));
        Map<String, Object> result = server.places.checkIn(call.user, place);
        Map<String, Object> reply = StubServer.ok();
        boolean success = "ok".equals(result.get("status"));
        reply.put("success", success);
        if (success) {
            int spawned = 1 + new Random(call.user.id.hashCode() * 31L + place.id.hashCode()).nextInt(3);
            for (int i = 0; i < spawned; i++) {
                double angle = 2 * Math.PI * i / spawned;
                spawn(call.user, place.lat + 0.0008 * Math.sin(angle), place.lng + 0.0011 * Math.cos(angle), now());
            }
            reply.put("spawned_count", spawned);
            reply.put("user", call.user.toMap());
        } else {
            reply.put("reason", ((Map<String, Object>) result.get("errors")).get("message"));
        }
        return reply;
    }

    /** Puts a prize box for the user on the map. */
    public Map<String, Object> spawn(StubServer.User user, double lat, double lng, long when) {
        synchronized (server) {
            Map<String, Object> box = new LinkedHashMap<>();
            box.put("id", "gb" + nextId++);
            box.put("user", user.id);
            box.put("lat", lat);
            box.put("lng", lng);
            box.put("spawned", when);
            box.put("claimed", false);
            boxes.add(box);
            return box;
        }
    }

    private boolean mine(Map<String, Object> box, StubServer.User user) {
        return box.get("user").equals(user.id) && !(Boolean) box.get("claimed");
    }

    private Map<String, Object> giftBoxes(StubServer.Call call) {
        String[] ll = ((String) call.body.get("ll")).split(",");
        double radius = number(call.body.get("radius"));
        int limit = (int) number(call.body.get("limit"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> box : boxes) {
            if (mine(box, call.user) && onMap(box) && list.size() < limit
                    && Places.distance(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]),
                    (Double) box.get("lat"), (Double) box.get("lng")) <= radius) {
                Map<String, Object> shown = new LinkedHashMap<>();
                shown.put("id", box.get("id"));
                shown.put("lat", box.get("lat"));
                shown.put("lng", box.get("lng"));
                list.add(shown);
            }
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("gift_boxes", list);
        return reply;
    }

    private static boolean onMap(Map<String, Object> box) {
        return now() < (Long) box.get("spawned") + BOX_LIFE_S;
    }

    private static long revertedUntil(Map<String, Object> box) {
        return (Long) box.get("spawned") + BOX_LIFE_S + REVERTED_LIFE_S;
    }

    /** Off the map, but still to be claimed from the tile. */
    private static boolean reverted(Map<String, Object> box) {
        return !onMap(box) && now() < revertedUntil(box);
    }

    /** The user's reverted boxes, by when each expires, soonest first. */
    private List<Long> reverted(StubServer.User user) {
        List<Long> expiries = new ArrayList<>();
        for (Map<String, Object> box : boxes) {
            if (mine(box, user) && reverted(box)) {
                expiries.add(revertedUntil(box));
            }
        }
        expiries.sort(null);
        return expiries;
    }

    private long lockedUntil(StubServer.User user) {
        Long until = lockedUntil.get(user.id);
        return until == null ? 0 : until;
    }

    private Map<String, Object> info(StubServer.Call call) {
        Map<String, Object> reply = StubServer.ok();
        reply.put("reverted", reverted(call.user));
        reply.put("claim_lock_reset", lockedUntil(call.user));
        return reply;
    }

    private Map<String, Object> claim(StubServer.Call call) {
        Map<String, Object> box = null;
        boolean fromTile = "tile".equals(call.body.get("claim_from"));
        for (Map<String, Object> candidate : boxes) {
            if (box == null && mine(candidate, call.user) && (fromTile ? reverted(candidate)
                    : onMap(candidate) && candidate.get("id").equals(call.body.get("giftbox_id")))) {
                box = candidate;
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (box == null) {
            reply.put("status", "error");
            reply.put("message", "There is no prize box to open here");
            return reply;
        }
        if (!fromTile && lockedUntil(call.user) > now()) {
            reply.put("status", "error");
            reply.put("message", "Prize boxes are locked for now");
            return reply;
        }
        box.put("claimed", true);
        int[] count = opened.get(call.user.id);
        if (count == null) {
            opened.put(call.user.id, count = new int[1]);
        }
        count[0]++;
        if (!fromTile && count[0] >= THROTTLE) {
            lockedUntil.put(call.user.id, now() + HOUR_S);
        }
        Random random = new Random(box.get("id").hashCode());
        String[] prize = PRIZES[random.nextInt(10) < 6 ? 0 : random.nextInt(2) + 1];
        box.put("prize", prize[0]);
        reply.put("status", "ok");
        reply.put("type", prize[0]);
        if (prize[0].equals("mpoints")) {
            int points = 5 + random.nextInt(21);
            call.user.book(points, "contest", "sweepstakes", "Prize box", (String) box.get("id"));
            reply.put("points", points);
            reply.put("ad_url", call.base + "/portal/prizes/points");
        } else {
            reply.put("name", prize[1]);
            reply.put("image_url", call.base + "/portal/prizes/image.png");
            reply.put("ad_url", call.base + prize[2]);
        }
        reply.put("message", prize[1]);
        reply.put("claim_lock_reset", lockedUntil(call.user));
        reply.put("num_of_claimed_giftboxes", count[0]);
        reply.put("mplaces_giftbox_throttle", THROTTLE);
        reply.put("user", call.user.toMap());
        return reply;
    }
}
