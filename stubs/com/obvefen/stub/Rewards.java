/*
 * Part of the stand-in server (see StubServer): reward offers, orders paid with points, and the
 * skill-testing question that some offers need passed first.
 */
package com.obvefen.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Rewards {
    private final StubServer server;
    private final Random random = new Random();
    final List<Map<String, Object>> offers = new ArrayList<>();
    /** Orders: the reply shape, plus "user". */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** Questions by id: the question and its answer. */
    final Map<String, String[]> questions = new HashMap<>();
    /** Challenges by id: offer_id, user, status. */
    public final Map<String, Map<String, Object>> challenges = new LinkedHashMap<>();
    private int nextId = 1;

    Rewards(StubServer server) {
        this.server = server;
        offer("o1", "Coffee Card", "digital", 10, false);
        offer("o2", "Movie Tickets", "digital", 100, false);
        offer("o3", "Grand Prize Sweepstakes", "sweepstakes", 5, true);
    }

    private void offer(String id, String name, String type, int points, boolean skillsTest) {
        Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("id", id);
        offer.put("name", name);
        offer.put("type", type);
        offer.put("description", name);
        offer.put("points", points);
        offer.put("weight", 0);
        offer.put("featured", false);
        offer.put("requires_skills_test", skillsTest);
        offer.put("logo", "");
        offer.put("terms", "");
        offers.add(offer);
    }

    void register() {
        server.route("GET", "/offers", call -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> offer : offers) {
                Map<String, Object> copy = new LinkedHashMap<>(offer);
                copy.put("status", call.user.points >= (Integer) offer.get("points")
                        ? "available" : "insufficient_points");
                list.add(copy);
            }
            Map<String, Object> reply = StubServer.ok();
            reply.put("offers", list);
            return reply;
        });
        server.route("GET", "/orders", call -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> order : orders) {
                if (order.get("user_id").equals(call.user.id)) {
                    list.add(order);
                }
            }
            Map<String, Object> reply = StubServer.ok();
            reply.put("orders", list);
            return reply;
        });
        server.route("POST", "/offers/([^/]+)/orders", this::order);
        server.route("GET", "/challenges/skills_test_question", this::question);
        server.route("POST", "/offers/([^/]+)/challenges/skills_test_questions/([^/]+)", this::answer);
    }

    private Map<String, Object> offer(String id) {
        for (Map<String, Object> offer : offers) {
            if (offer.get("id").equals(id)) {
                return offer;
            }
        }
        return null;
    }

    private Map<String, Object> order(StubServer.Call call) {
        Map<String, Object> offer = offer(call.param(1));
        Map<String, Object> body = (Map<String, Object>) call.body.get("order");
        if (offer == null || body == null) {
            return StubServer.error("not_found", "No such offer");
        }
        int quantity = Math.max(1, (int) Math.round((Double) body.get("quantity")));
        int cost = (Integer) offer.get("points") * quantity;
        if (cost > call.user.points) {
            Map<String, Object> orderErrors = new LinkedHashMap<>();
            orderErrors.put("base", "You need " + cost + " points; you have " + call.user.points);
            Map<String, Object> errors = new LinkedHashMap<>();
            errors.put("code", "insufficient_points");
            errors.put("order", orderErrors);
            return StubServer.refusal(errors);
        }
        if ((Boolean) offer.get("requires_skills_test")) {
            Map<String, Object> given = (Map<String, Object>) body.get("challenge");
            Map<String, Object> challenge = given == null ? null : challenges.get(given.get("id"));
            if (challenge == null || !"passed".equals(challenge.get("status"))
                    || !challenge.get("offer_id").equals(offer.get("id"))
                    || !challenge.get("user").equals(call.user.id)) {
                return StubServer.error("challenge_required", "Answer the skill question first");
            }
            challenge.put("status", "used");
        }
        call.user.book(-cost, "used", (String) offer.get("type"), "Order: " + offer.get("name"), (String) offer.get("id"));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", String.valueOf(nextId++));
        order.put("user_id", call.user.id);
        order.put("offer_id", offer.get("id"));
        order.put("quantity", quantity);
        order.put("points", cost);
        order.put("status", "pending_approval");
        order.put("created_at", StubServer.iso(new Date()));
        order.put("name", offer.get("name"));
        order.put("logo", "");
        order.put("description", offer.get("description"));
        if (body.get("shipping_address") != null) {
            order.put("shipping_address", body.get("shipping_address"));
        }
        orders.add(order);
        Map<String, Object> reply = StubServer.ok();
        Map<String, Object> copy = new LinkedHashMap<>(order);
        copy.put("user", call.user.toMap());
        reply.put("order", copy);
        return reply;
    }

    private Map<String, Object> question(StubServer.Call call) {
        int a = 2 + random.nextInt(20);
        int b = 2 + random.nextInt(9);
        int c = 2 + random.nextInt(9);
        String id = "q" + nextId++;
        questions.put(id, new String[]{"What is " + a + " + " + b + " x " + c + "?",
                String.valueOf(a + b * c)});
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("id", id);
        question.put("question", questions.get(id)[0]);
        Map<String, Object> challenge = new LinkedHashMap<>();
        challenge.put("id", "");
        challenge.put("status", "new");
        challenge.put("skills_test_question", question);
        Map<String, Object> reply = StubServer.ok();
        reply.put("challenge", challenge);
        return reply;
    }

    private Map<String, Object> answer(StubServer.Call call) {
        String[] question = questions.get(call.param(2));
        if (offer(call.param(1)) == null || question == null) {
            return StubServer.error("not_found", "No such offer or question");
        }
        Map<String, Object> body = (Map<String, Object>) call.body.get("challenge");
        Map<String, Object> given = body == null ? null : (Map<String, Object>) body.get("skills_test_question");
        String response = given == null ? null : (String) given.get("response");
        questions.remove(call.param(2));
        Map<String, Object> challenge = new LinkedHashMap<>();
        challenge.put("id", "c" + nextId++);
        challenge.put("status", question[1].equals(response == null ? null : response.trim()) ? "passed" : "failed");
        Map<String, Object> kept = new LinkedHashMap<>(challenge);
        kept.put("offer_id", call.param(1));
        kept.put("user", call.user.id);
        challenges.put((String) challenge.get("id"), kept);
        Map<String, Object> reply = StubServer.ok();
        reply.put("challenge", challenge);
        return reply;
    }
}
