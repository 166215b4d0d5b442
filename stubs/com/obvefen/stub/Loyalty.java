/*
 * Part of the stand-in server (see StubServer): loyalty retailers, the cards users link to them,
 * and the purchases made with those cards, which earn points.
 */
package com.obvefen.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Loyalty {
    private final StubServer server;
    final List<Map<String, Object>> retailers = new ArrayList<>();
    /** Linked cards: id, card_number, retailer_id, user. */
    public final List<Map<String, Object>> cards = new ArrayList<>();
    final List<Map<String, Object>> purchases = new ArrayList<>();
    private int nextId = 1;

    Loyalty(StubServer server) {
        this.server = server;
        retailer("1", "Grocer Mart", "02116");
        retailer("2", "City Pharmacy", "02116");
        retailer("3", "Harbor Fuel", "02210");
    }

    private void retailer(String id, String name, String zip) {
        Map<String, Object> retailer = new LinkedHashMap<>();
        retailer.put("id", id);
        retailer.put("name", name);
        retailer.put("zip", zip);
        retailers.add(retailer);
    }

    void register() {
        server.route("GET", "/loyalty_retailers", this::fetchRetailers);
        server.route("GET", "/loyalty_links", call -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> card : cards) {
                if (card.get("user").equals(call.user.id)) {
                    list.add(cardMap(call.user, card));
                }
            }
            Map<String, Object> reply = StubServer.ok();
            reply.put("loyalty_cards", list);
            return reply;
        });
        server.route("POST", "/loyalty_links", this::link);
        server.route("DELETE", "/loyalty_links/([^/]+)", call -> {
            Map<String, Object> card = card(call.user, call.param(1));
            if (card == null) {
                return StubServer.error("not_found", "No such card");
            }
            cards.remove(card);
            return StubServer.ok();
        });
        server.route("GET", "/loyalty_transactions", this::fetchTransactions);
    }

    private Map<String, Object> retailerMap(StubServer.User user, Map<String, Object> retailer) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", retailer.get("id"));
        map.put("name", retailer.get("name"));
        map.put("card", "barcode");
        map.put("icon", "");
        map.put("image", "");
        boolean linked = false;
        for (Map<String, Object> card : cards) {
            linked |= card.get("user").equals(user.id) && card.get("retailer_id").equals(retailer.get("id"));
        }
        map.put("linked", linked);
        return map;
    }

    private Map<String, Object> cardMap(StubServer.User user, Map<String, Object> card) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", card.get("id"));
        map.put("card_number", card.get("card_number"));
        map.put("retailer", retailerMap(user, retailer((String) card.get("retailer_id"))));
        return map;
    }

    private Map<String, Object> retailer(String id) {
        for (Map<String, Object> retailer : retailers) {
            if (retailer.get("id").equals(id)) {
                return retailer;
            }
        }
        return null;
    }

    private Map<String, Object> card(StubServer.User user, String id) {
        for (Map<String, Object> card : cards) {
            if (card.get("id").equals(id) && card.get("user").equals(user.id)) {
                return card;
            }
        }
        return null;
    }

    private Map<String, Object> fetchRetailers(StubServer.Call call) {
        String zip = call.query.get("zip");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> retailer : retailers) {
            if (zip == null || zip.isEmpty() || zip.equals(retailer.get("zip"))) {
                list.add(retailerMap(call.user, retailer));
            }
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("retailers", list);
        return reply;
    }

    private static Map<String, Object> fieldError(String field, String message) {
        Map<String, Object> errors = new LinkedHashMap<>();
        errors.put("code", "invalid_" + field);
        errors.put("loyalty_card", StubServer.fieldErrors(field, message));
        return StubServer.refusal(errors);
    }

    private Map<String, Object> link(StubServer.Call call) {
        Map<String, Object> body = (Map<String, Object>) call.body.get("loyalty_card");
        String number = body == null ? null : (String) body.get("card_number");
        String retailerId = body == null ? null : (String) body.get("retailer_id");
        if (retailerId == null || retailer(retailerId) == null) {
            return fieldError("retailer_id", "is unknown");
        }
        if (number == null || number.trim().isEmpty()) {
            return fieldError("card_number", "can't be blank");
        }
        for (Map<String, Object> card : cards) {
            if (card.get("card_number").equals(number) && card.get("retailer_id").equals(retailerId)) {
                return fieldError("card_number", "has already been taken");
            }
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", String.valueOf(nextId++));
        card.put("card_number", number);
        card.put("retailer_id", retailerId);
        card.put("user", call.user.id);
        cards.add(card);
        Map<String, Object> reply = StubServer.ok();
        reply.put("loyalty_card", cardMap(call.user, card));
        return reply;
    }

    /**
     * A purchase with a linked card, as a retailer reports it: one point for each whole dollar is
     * credited to the card's user.
     */
    public void purchase(String cardNumber, String name, double price, int quantity) {
        synchronized (server) {
            for (Map<String, Object> card : cards) {
                if (card.get("card_number").equals(cardNumber)) {
                    StubServer.User user = server.users.get(card.get("user"));
                    int points = (int) (price * quantity);
                    String when = StubServer.iso(new Date());
                    Map<String, Object> purchase = new LinkedHashMap<>();
                    purchase.put("id", String.valueOf(nextId++));
                    purchase.put("name", name);
                    purchase.put("description", name + " at " + retailer((String) card.get("retailer_id")).get("name"));
                    purchase.put("price", price);
                    purchase.put("quantity", quantity);
                    purchase.put("transaction_datetime", when);
                    purchase.put("points", points);
                    purchase.put("created_at", when);
                    purchase.put("updated_at", when);
                    purchase.put("user", user.id);
                    purchases.add(0, purchase);
                    user.book(points, "merchant_rewards", "loyalty_card", (String) purchase.get("description"), (String) purchase.get("id"));
                    return;
                }
            }
            throw new IllegalArgumentException("No linked card " + cardNumber);
        }
    }

    private Map<String, Object> fetchTransactions(StubServer.Call call) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> purchase : purchases) {
            if (purchase.get("user").equals(call.user.id)) {
                Map<String, Object> copy = new LinkedHashMap<>(purchase);
                copy.remove("user");
                mine.add(copy);
            }
        }
        Map<String, Object> reply = StubServer.ok();
        reply.put("loyalty_transactions", StubServer.page(mine, call.query.get("limit"), call.query.get("page")));
        return reply;
    }
}
