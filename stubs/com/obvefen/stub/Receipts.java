/*
 * Part of the stand-in server (see StubServer): receipt uploads as image validations that collect
 * their images until the announced count is reached; also the content items by placement, the
 * SMS verification of a phone, and the user's inbox.
 */
package com.obvefen.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Receipts {
    private final StubServer server;
    private final Random random = new Random();
    /** Image validations: the reply shape, plus "user". */
    public final List<Map<String, Object>> validations = new ArrayList<>();
    /** Content items by placement. */
    public final Map<String, List<Map<String, Object>>> contents = new LinkedHashMap<>();
    /** SMS verification by user: phone, code, status. */
    public final Map<String, Map<String, Object>> verifications = new HashMap<>();
    /** The codes texted to each phone, newest last; what the phone's owner reads. */
    public final Map<String, List<String>> texts = new HashMap<>();
    /** Inbox messages by user. */
    public final Map<String, List<Map<String, Object>>> inbox = new HashMap<>();
    private int nextId = 1;

    Receipts(StubServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST", "/image_validations", this::create);
        server.route("POST", "/image_validations/([^/]+)/images", this::append);
        server.route("GET", "/image_validations", call -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> validation : validations) {
                if (validation.get("user_id").equals(call.user.id)) {
                    mine.add(validation);
                }
            }
            Map<String, Object> reply = StubServer.ok();
            reply.put("image_validations", StubServer.page(mine, call.query.get("limit"), call.query.get("page")));
            return reply;
        });
        server.route("GET", "/contents", call -> {
            List<Map<String, Object>> items = contents.get(call.query.get("placement"));
            Map<String, Object> reply = StubServer.ok();
            reply.put("placement", call.query.get("placement"));
            reply.put("contents", StubServer.page(items == null ? new ArrayList<Map<String, Object>>() : items,
                    call.query.get("limit"), call.query.get("page")));
            return reply;
        });
        server.route("GET", "/(internal|external)/contents/([^/]+)", call -> {
            for (List<Map<String, Object>> items : contents.values()) {
                for (Map<String, Object> item : items) {
                    if (item.get("id").equals(call.param(2)) && item.get("source").equals(call.param(1))) {
                        Map<String, Object> reply = StubServer.ok();
                        reply.put("content", item);
                        return reply;
                    }
                }
            }
            return StubServer.error("not_found", "No such content");
        });
        server.route("POST", "/verifications/sms", this::sendCode);
        server.route("POST", "/verifications/sms/verifycode", this::checkCode);
        server.route("GET", "/verifications/sms", call -> {
            Map<String, Object> verification = verifications.get(call.user.id);
            return verification == null ? StubServer.error("not_found", "No verification yet")
                    : verificationReply(verification);
        });
        server.route("GET", "/messages", call -> {
            Map<String, Object> reply = StubServer.ok();
            reply.put("messages", new ArrayList<>(inboxOf(call.user)));
            reply.put("pagination", new LinkedHashMap<>());
            return reply;
        });
        server.route("PUT", "/messages", this::updateStates);
        server.route("POST", "/messages", call -> {
            Map<String, Object> given = (Map<String, Object>) call.body.get("message");
            Map<String, Object> message = new LinkedHashMap<>(given);
            message.put("id", String.valueOf(nextId++));
            message.put("state", "new");
            message.put("created_at", StubServer.iso(new Date()));
            if (message.get("data") == null) {
                message.put("data", new LinkedHashMap<>());
            }
            inboxOf(call.user).add(message);
            Map<String, Object> reply = StubServer.ok();
            reply.put("message", message);
            return reply;
        });
    }

    /** Adds a content item to a placement; its source is "internal" or "external". */
    public void addContent(String placement, String id, String source, String title) {
        synchronized (server) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", id);
            item.put("source", source);
            item.put("title", title);
            if (!contents.containsKey(placement)) {
                contents.put(placement, new ArrayList<Map<String, Object>>());
            }
            contents.get(placement).add(item);
        }
    }

    private List<Map<String, Object>> inboxOf(StubServer.User user) {
        if (!inbox.containsKey(user.id)) {
            inbox.put(user.id, new ArrayList<Map<String, Object>>());
        }
        return inbox.get(user.id);
    }

    private static List<Map<String, Object>> images(Map<String, Object> validation) {
        return (List<Map<String, Object>>) validation.get("images");
    }

    private Map<String, Object> addImage(Map<String, Object> validation, Map<String, Object> image) {
        if (image == null || image.get("base64_data") == null || ((String) image.get("base64_data")).isEmpty()) {
            return StubServer.error("invalid_image", "The image is empty");
        }
        Map<String, Object> kept = new LinkedHashMap<>();
        kept.put("id", image.get("id"));
        kept.put("external_id", validation.get("external_id"));
        kept.put("url", "/images/" + image.get("id"));
        kept.put("mime_type", image.get("mime_type"));
        images(validation).add(kept);
        int count = ((Number) validation.get("image_count")).intValue();
        validation.put("status", images(validation).size() >= count ? "pending" : "incomplete");
        validation.put("updated_at", StubServer.iso(new Date()));
        Map<String, Object> reply = StubServer.ok();
        reply.put("image_validation", validation);
        return reply;
    }

    private Map<String, Object> create(StubServer.Call call) {
        Map<String, Object> given = (Map<String, Object>) call.body.get("image_validation");
        List<Map<String, Object>> sent = given == null ? null : (List<Map<String, Object>>) given.get("images");
        if (given == null || given.get("external_id") == null || sent == null || sent.isEmpty()) {
            return StubServer.error("invalid_receipt", "A receipt needs its group id and an image");
        }
        Map<String, Object> validation = new LinkedHashMap<>();
        validation.put("id", String.valueOf(nextId++));
        validation.put("external_id", given.get("external_id"));
        validation.put("campaign_id", given.get("campaign_id"));
        validation.put("placement_id", given.get("placement_id"));
        validation.put("user_id", call.user.id);
        validation.put("validation_type", given.get("validation_type"));
        validation.put("image_count", Math.max(1, ((Number) given.get("image_count")).intValue()));
        validation.put("data", given.get("data") != null ? given.get("data") : new LinkedHashMap<>());
        validation.put("created_at", StubServer.iso(new Date()));
        validation.put("images", new ArrayList<Map<String, Object>>());
        validation.put("results", new ArrayList<>());
        Map<String, Object> reply = addImage(validation, sent.get(0));
        if ("ok".equals(reply.get("status"))) {
            validations.add(validation);
        }
        return reply;
    }

    private Map<String, Object> append(StubServer.Call call) {
        for (Map<String, Object> validation : validations) {
            if (validation.get("id").equals(call.param(1)) && validation.get("user_id").equals(call.user.id)) {
                if (!"incomplete".equals(validation.get("status"))) {
                    return StubServer.error("complete", "The receipt has all its images");
                }
                return addImage(validation, (Map<String, Object>) call.body.get("image"));
            }
        }
        return StubServer.error("not_found", "No such receipt");
    }

    private static Map<String, Object> verificationReply(Map<String, Object> verification) {
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("id", verification.get("id"));
        shown.put("status", verification.get("status"));
        shown.put("mode", "sms");
        Map<String, Object> reply = StubServer.ok();
        reply.put("verification", shown);
        return reply;
    }

    private Map<String, Object> sendCode(StubServer.Call call) {
        Map<String, Object> user = (Map<String, Object>) call.body.get("user");
        String phone = user == null ? null : (String) user.get("phone");
        if (phone == null || !phone.matches("\\+?[0-9]{7,15}")) {
            Map<String, Object> base = new LinkedHashMap<>();
            base.put("base", "The phone number is not valid");
            Map<String, Object> errors = new LinkedHashMap<>();
            errors.put("code", "invalid_phone");
            errors.put("user", base);
            return StubServer.refusal(errors);
        }
        String code = String.format("%04d", random.nextInt(10000));
        if (!texts.containsKey(phone)) {
            texts.put(phone, new ArrayList<String>());
        }
        texts.get(phone).add(code);
        Map<String, Object> verification = new LinkedHashMap<>();
        verification.put("id", String.valueOf(nextId++));
        verification.put("phone", phone);
        verification.put("code", code);
        verification.put("status", "pending");
        verifications.put(call.user.id, verification);
        return verificationReply(verification);
    }

    private Map<String, Object> checkCode(StubServer.Call call) {
        Map<String, Object> verification = verifications.get(call.user.id);
        if (verification == null) {
            return StubServer.error("not_found", "Ask for a code first");
        }
        Map<String, Object> given = (Map<String, Object>) call.body.get("verification");
        String code = given == null ? null : (String) given.get("code");
        verification.put("status", verification.get("code").equals(code) ? "valid" : "invalid");
        return verificationReply(verification);
    }

    private Map<String, Object> updateStates(StubServer.Call call) {
        List<Map<String, Object>> changes = (List<Map<String, Object>>) call.body.get("messages");
        List<Object> updated = new ArrayList<>();
        for (Map<String, Object> change : changes == null ? new ArrayList<Map<String, Object>>() : changes) {
            for (Map<String, Object> message : new ArrayList<>(inboxOf(call.user))) {
                if (message.get("id").equals(change.get("id"))) {
                    message.put("state", change.get("state"));
                    if ("deleted".equals(change.get("state"))) {
                        inboxOf(call.user).remove(message);
                    }
                    Map<String, Object> state = new LinkedHashMap<>();
                    state.put("id", message.get("id"));
                    state.put("state", message.get("state"));
                    updated.add(state);
                }
            }
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("messages", updated);
        return reply;
    }
}
