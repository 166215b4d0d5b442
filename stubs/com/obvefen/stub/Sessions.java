/*
 * Part of the stand-in server (see StubServer): the session start with the user and the app's
 * paths, the achievements the user earns and claims, the campaign feed with each campaign's
 * progress, and the plain pages of the portal.
 */
package com.obvefen.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Sessions {
    private final StubServer server;

    Sessions(StubServer server) {
        this.server = server;
    }

    /** An achievement: earned once per `every` check-ins (or once at the start when 0). */
    static final Object[][] ACHIEVEMENTS = {
            {"welcome", "Welcome to mPLACES", "Start the app", 25, 1, 0},
            {"first_check_in", "First Check-In", "Check in at a venue", 50, 1, 1},
            {"regular", "Regular", "Check in at five venues", 100, 10, 5},
    };

    void register() {
        server.route("POST", "/session", call -> {
            Map<String, Object> reply = StubServer.ok();
            reply.put("user", userMap(call.user));
            Map<String, Object> app = new LinkedHashMap<>();
            app.put("app_key", "mplaces-android");
            app.put("internal_app_paths", paths(call.base));
            reply.put("app", app);
            return reply;
        });
        server.route("POST", "/members/sign_up", this::signUp);
        server.route("POST", "/members/sign_in", this::signIn);
        server.route("POST", "/members/sign_out", call -> {
            server.signIn(call.session, server.newUser());
            return StubServer.ok();
        });
        server.route("POST", "/members/forget_password", call -> server.userByEmail((String) call.body.get("email")) == null
                ? fieldError("email", "No account has this email") : StubServer.ok());
        // Facebook's sign-in can't be had here: its account is always joined to an mPLACES one by
        // signing in.
        server.route("POST", "/members/facebook_sign_up", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("callback_error", "");
            reply.put("next", "/members/login/sync_account");
            return reply;
        });
        server.route("GET", "/achievements", call -> {
            List<Object> list = new ArrayList<>();
            for (Object[] achievement : ACHIEVEMENTS) {
                list.add(achievementMap(call.user, achievement));
            }
            Map<String, Object> reply = StubServer.ok();
            reply.put("user", call.user.toMap());
            reply.put("achievements", list);
            return reply;
        });
        server.route("POST", "/achievements/claims", call -> {
            String id = (String) call.body.get("achievement_id");
            for (Object[] achievement : ACHIEVEMENTS) {
                if (achievement[0].equals(id) && unclaimed(call.user, achievement) > 0) {
                    call.user.claimed.put(id, claimed(call.user, id) + 1);
                    call.user.book((Integer) achievement[3], "achievement", "achievement",
                            (String) achievement[1], id);
                    Map<String, Object> reply = StubServer.ok();
                    reply.put("user", call.user.toMap());
                    reply.put("achievement", achievementMap(call.user, achievement));
                    return reply;
                }
            }
            return StubServer.error("nothing_to_claim", "There is nothing to claim for " + id);
        });
        server.route("GET", "/campaigns.json", call -> {
            Map<String, Object> campaigns = new LinkedHashMap<>();
            List<Object> tiles = new ArrayList<>();
            tiles.add(tile("c1", "Check in three times", "open_ad", call.base + "/portal/earn",
                    call.user.checkIns, 3));
            tiles.add(tile("c2", "Read the rules", "external_link", call.base + "/portal/rules", 0, 0));
            campaigns.put("tiles", tiles);
            Map<String, Object> reply = StubServer.ok();
            reply.put("campaigns", campaigns);
            return reply;
        });
    }

    private static Map<String, Object> fieldError(String field, String message) {
        return StubServer.refusal(StubServer.fieldErrors(field, message));
    }

    /** Signs the session's guest up with an email and password. */
    private Map<String, Object> signUp(StubServer.Call call) {
        String email = (String) call.body.get("email");
        String password = (String) call.body.get("password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fieldError("email", "Please enter a valid email address");
        }
        if (server.userByEmail(email) != null) {
            Map<String, Object> reply = fieldError("email", "This email is already signed up");
            List<String> inUse = new ArrayList<>();
            inUse.add("true");
            ((Map<String, Object>) reply.get("errors")).put("email_in_use", inUse);
            return reply;
        }
        if (password == null || password.length() < 6) {
            return fieldError("password", "Password must be at least 6 characters");
        }
        StubServer.User user = call.user.email == null ? call.user : server.newUser();
        user.email = email;
        user.password = password;
        server.signIn(call.session, user);
        return StubServer.ok();
    }

    private Map<String, Object> signIn(StubServer.Call call) {
        StubServer.User user = server.userByEmail((String) call.body.get("email"));
        if (user == null || !user.password.equals(call.body.get("password"))) {
            return fieldError("base", "Wrong email or password");
        }
        server.signIn(call.session, user);
        return StubServer.ok();
    }

    static Map<String, Object> userMap(StubServer.User user) {
        Map<String, Object> map = user.toMap();
        map.put("email", user.email);
        map.put("registered", user.email != null);
        map.put("unclaimed_achievement_count", unclaimedTotal(user));
        return map;
    }

    private static int claimed(StubServer.User user, String id) {
        Integer claimed = user.claimed.get(id);
        return claimed == null ? 0 : claimed;
    }

    static int unclaimed(StubServer.User user, Object[] achievement) {
        int every = (Integer) achievement[5];
        int earned = Math.min((Integer) achievement[4], every == 0 ? 1 : user.checkIns / every);
        return earned - claimed(user, (String) achievement[0]);
    }

    static int unclaimedTotal(StubServer.User user) {
        int total = 0;
        for (Object[] achievement : ACHIEVEMENTS) {
            total += unclaimed(user, achievement);
        }
        return total;
    }

    private static Map<String, Object> achievementMap(StubServer.User user, Object[] achievement) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", achievement[0]);
        map.put("name", achievement[1]);
        map.put("instructions", achievement[2]);
        map.put("point_value", achievement[3]);
        map.put("mpoint_value", achievement[3]);
        map.put("limit_times", achievement[4]);
        map.put("unclaimed_count", unclaimed(user, achievement));
        return map;
    }

    private static Map<String, Object> tile(String id, String header, String actionType, String url,
                                            int progress, int goal) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("header", header);
        message.put("subheader", goal > 0 ? Math.min(progress, goal) + " of " + goal : "");
        message.put("description", header);
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("type", actionType);
        action.put("url", url);
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("ad_unit_id", "unit-" + id);
        meta.put("ad_stat_id", "stat-" + id);
        action.put("event_meta_data", meta);
        Map<String, Object> template = new LinkedHashMap<>();
        template.put("type", "tile");
        template.put("message", message);
        template.put("action", action);
        Map<String, Object> tile = new LinkedHashMap<>();
        tile.put("campaign_id", id);
        tile.put("creative_id", "cr-" + id);
        tile.put("template", template);
        if (goal > 0) {
            Map<String, Object> behavior = new LinkedHashMap<>();
            behavior.put("behavior_id", "b-" + id);
            behavior.put("event_name", "check_in");
            behavior.put("name", header);
            behavior.put("progress", progress);
            behavior.put("goal", goal);
            List<Object> behaviors = new ArrayList<>();
            behaviors.add(behavior);
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("opted_in", true);
            state.put("state", progress >= goal ? "completed" : progress > 0 ? "in_progress" : "qualified");
            state.put("behaviors", behaviors);
            tile.put("progress", state);
        }
        return tile;
    }

    /** The app's server paths, as absolute URLs on this server. */
    static Map<String, Object> paths(String base) {
        Map<String, Object> paths = new LinkedHashMap<>();
        paths.put("portal", base + "/portal");
        paths.put("earn_feed", base + "/portal/earn");
        paths.put("rewards_feed", base + "/portal/rewards");
        paths.put("settings", base + "/portal/dashboard");
        paths.put("tos_url", base + "/portal/terms");
        paths.put("privacy_url", base + "/portal/privacy");
        paths.put("help_url", base + "/portal/help");
        paths.put("welcome_legal_url", base + "/portal/legal");
        paths.put("tutorial_url", base + "/portal/tutorial");
        String api = base + "/api/v1/apps/mplaces";
        Map<String, Object> places = new LinkedHashMap<>();
        for (String[] path : new String[][]{{"fetch", "venues"}, {"track", "track"}, {"track_seen", "track_seen"},
                {"checkin", "check_ins"}, {"giftboxes_url", "gift_boxes"}, {"giftbox_info", "gift_boxes/info"},
                {"claim_giftbox", "gift_boxes/claims"}, {"report", "reports"}}) {
            places.put(path[0], api + "/mplaces/" + path[1]);
        }
        places.put("fetch_default_filter_by", "");
        paths.put("places", places);
        Map<String, Object> members = new LinkedHashMap<>();
        for (String action : new String[]{"sign_up", "sign_in", "sign_out", "facebook_sign_up", "forget_password"}) {
            members.put(action, api + "/members/" + action);
        }
        paths.put("members", members);
        return paths;
    }

    /** A plain portal page: its name and the user's balance. */
    static String page(StubServer.User user, String path) {
        String name = path.replaceFirst("^/portal/?", "");
        return "<!DOCTYPE html><html><head><title>Portal " + name + "</title></head><body><h1>"
                + (name.isEmpty() ? "Portal" : name) + "</h1><p>" + user.points
                + " points</p></body></html>";
    }
}
