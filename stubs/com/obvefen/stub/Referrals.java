/*
 * Part of the stand-in server (see StubServer): the people a user refers by email, stored as
 * pending; a missing or already referred email is refused, referral by referral.
 */
package com.obvefen.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Referrals {
    private static final String[] FIELDS = {"referee", "email", "tel", "origin", "source", "client_data"};
    private final StubServer server;
    /** Stored referrals: the reply shape, plus "referrer_user". */
    public final List<Map<String, Object>> all = new ArrayList<>();
    private int nextId = 1;

    Referrals(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET", "/referrals", call -> reply(mine(call.user, null)));
        server.route("GET", "/referrals/([^/]+)", call -> {
            List<Map<String, Object>> found = mine(call.user, call.param(1));
            return found.isEmpty() ? StubServer.error("not_found", "No such referral") : reply(found);
        });
        server.route("POST", "/referrals", this::send);
    }

    private List<Map<String, Object>> mine(StubServer.User user, String id) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> referral : all) {
            if (referral.get("referrer_user").equals(user.id) && (id == null || referral.get("id").equals(id))) {
                Map<String, Object> copy = new LinkedHashMap<>(referral);
                copy.remove("referrer_user");
                list.add(copy);
            }
        }
        return list;
    }

    private static Map<String, Object> reply(List<Map<String, Object>> referrals) {
        Map<String, Object> reply = StubServer.ok();
        reply.put("referrals", referrals);
        return reply;
    }

    private boolean referred(String email) {
        for (Map<String, Object> referral : all) {
            if (email.equalsIgnoreCase((String) referral.get("email"))) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> send(StubServer.Call call) {
        List<Map<String, Object>> created = new ArrayList<>();
        List<Object> refused = new ArrayList<>();
        List<Map<String, Object>> given = (List<Map<String, Object>>) call.body.get("referrals");
        for (Map<String, Object> one : given == null ? new ArrayList<Map<String, Object>>() : given) {
            Map<String, Object> referral = new LinkedHashMap<>();
            for (String field : FIELDS) {
                if (one.get(field) != null) {
                    referral.put(field, one.get(field));
                }
            }
            String email = (String) one.get("email");
            String problem = email == null || email.trim().isEmpty() ? "can't be blank"
                    : referred(email) ? "has already been taken" : null;
            if (problem != null) {
                referral.put("status", "voided");
                referral.put("errors", StubServer.fieldErrors("email", problem));
                refused.add(referral);
                continue;
            }
            referral.put("id", String.valueOf(nextId++));
            referral.put("status", "pending");
            referral.put("pending_at", StubServer.iso(new Date()));
            referral.put("conversion_points", 0);
            referral.put("referrer_user", call.user.id);
            all.add(referral);
            Map<String, Object> copy = new LinkedHashMap<>(referral);
            copy.remove("referrer_user");
            created.add(copy);
        }
        Map<String, Object> reply = reply(created);
        if (!refused.isEmpty()) {
            Map<String, Object> errors = new LinkedHashMap<>();
            errors.put("code", "invalid_referrals");
            errors.put("message", refused.size() + " referral(s) refused");
            errors.put("referrals", refused);
            reply.put("status", created.isEmpty() ? "error" : "ok");
            reply.put("errors", errors);
        }
        return reply;
    }
}
