/*
 * Stand-in for the SDK's backend, which can't be had here: a small in-memory HTTP server on this
 * machine (the JDK's com.sun.net.httpserver). It answers the requests that the SDK sends, under
 * /api/v1/apps/{appid}/, in the shapes that the SDK reads, and does the real work on its own
 * state. A session cookie tells the users apart; a request without one starts a guest user.
 */
package com.obvefen.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Pattern API = Pattern.compile("^/api/v1/apps/[^/]+(/.*)$");
    private static StubServer instance;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, User> sessions = new HashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    private int nextId = 1;
    final Places places = new Places(this);
    public final Loyalty loyalty = new Loyalty(this);
    public final Rewards rewards = new Rewards(this);
    public final Referrals referrals = new Referrals(this);
    final Sessions session = new Sessions(this);
    public final Receipts receipts = new Receipts(this);
    public final MPlaces mplaces = new MPlaces(this);
    /** The actions each user logged, newest last. */
    public final Map<String, List<Map<String, Object>>> actions = new HashMap<>();
    /** How many times each tracking URL (/track/...) was hit. */
    public final Map<String, Integer> trackingHits = new HashMap<>();
    /** The push token each user's device registered. */
    public final Map<String, String> pushTokens = new HashMap<>();

    /** One request: its user, path parameters, query and JSON body. */
    public static class Call {
        public User user;
        /** This server's address, as the client reached it. */
        public String base;
        /** The session cookie's token. */
        public String session;
        public Matcher path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, Object> body;

        public String param(int group) {
            return path.group(group);
        }
    }

    /** Answers one request with the reply map that goes out as JSON. */
    interface Handler {
        Map<String, Object> handle(Call call) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile("^" + path + "$");
            this.handler = handler;
        }
    }

    /** A user of the app, with the ledger of its points. */
    public static class User {
        public final String id;
        public String email;
        public String password;
        public int points;
        public int checkIns;
        /** How many times each achievement was claimed. */
        public final Map<String, Integer> claimed = new HashMap<>();
        public final List<Map<String, Object>> ledger = new ArrayList<>();

        User(String id) {
            this.id = id;
        }

        /** Adds a ledger entry; debits are given as negative points. */
        public void book(int points, String source, String type, String description, String model) {
            this.points += points;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("record_id", UUID.randomUUID().toString());
            entry.put("record_model_id", model);
            entry.put("points", Math.abs(points));
            entry.put("transaction", points < 0 ? "debit" : "credit");
            entry.put("source", source);
            entry.put("type", type);
            entry.put("description", description);
            entry.put("date", iso(new Date()));
            entry.put("balance", this.points);
            ledger.add(0, entry);
        }

        public Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", id);
            map.put("available_points", points);
            map.put("test_points", 0);
            return map;
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        places.register();
        loyalty.register();
        rewards.register();
        referrals.register();
        session.register();
        receipts.register();
        mplaces.register();
        route("GET", "/points/transactions", this::ledger);
        route("POST", "/actions", call -> {
            List<Map<String, Object>> list = actions.get(call.user.id);
            if (list == null) {
                actions.put(call.user.id, list = new ArrayList<>());
            }
            list.add((Map<String, Object>) call.body.get("action"));
            return ok();
        });
        route("POST", "/push_tokens", call -> {
            pushTokens.put(call.user.id, (String) call.body.get("token"));
            return ok();
        });
        http.start();
    }

    /** Starts the server on the port once; later calls return the running one. */
    public static synchronized StubServer start(int port) throws IOException {
        if (instance == null) {
            instance = new StubServer(port);
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    public synchronized User newUser() {
        User user = new User(String.valueOf(nextId++));
        users.put(user.id, user);
        return user;
    }

    static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "ok");
        return reply;
    }

    /** A refusal: status "error" and the errors map the SDK reads. */
    static Map<String, Object> refusal(Map<String, Object> errors) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "error");
        reply.put("errors", errors);
        return reply;
    }

    static Map<String, Object> error(String code, String message) {
        Map<String, Object> errors = new LinkedHashMap<>();
        errors.put("code", code);
        errors.put("message", message);
        return refusal(errors);
    }

    /** Errors of one field, as a list of messages under its name. */
    static Map<String, Object> fieldErrors(String field, String message) {
        Map<String, Object> errors = new LinkedHashMap<>();
        List<String> messages = new ArrayList<>();
        messages.add(message);
        errors.put(field, messages);
        return errors;
    }

    /** One page of a list; pages count from 1, and no limit gives the whole list. */
    static <T> List<T> page(List<T> list, String limit, String page) {
        int size = limit == null ? list.size() : Integer.parseInt(limit);
        int from = page == null ? 0 : (Integer.parseInt(page) - 1) * size;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    /** The user's points history, newest first, within the dates given; the cursor is an offset. */
    private Map<String, Object> ledger(Call call) {
        String start = call.query.get("start_date");
        String end = call.query.get("end_date");
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Map<String, Object> entry : call.user.ledger) {
            String date = (String) entry.get("date");
            if ((start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0)) {
                entries.add(entry);
            }
        }
        int from = call.query.containsKey("cursor") ? Integer.parseInt(call.query.get("cursor")) : 0;
        int size = call.query.containsKey("limit") ? Integer.parseInt(call.query.get("limit")) : 25;
        int to = Math.min(entries.size(), from + size);
        Map<String, Object> reply = ok();
        reply.put("transactions", new ArrayList<>(entries.subList(Math.min(from, to), to)));
        if (to < entries.size()) {
            reply.put("cursor", String.valueOf(to));
        }
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String text;
        try {
            String path = exchange.getRequestURI().getRawPath();
            Matcher api = API.matcher(path);
            Map<String, Object> reply = null;
            if (path.startsWith("/track/")) {
                synchronized (this) {
                    Integer hits = trackingHits.get(path);
                    trackingHits.put(path, hits == null ? 1 : hits + 1);
                }
                send(exchange, 200, "text/plain", "");
                return;
            }
            if (path.startsWith("/icons/")) {
                icon(exchange, path.substring("/icons/".length()));
                return;
            }
            if (path.startsWith("/portal")) {
                synchronized (this) {
                    send(exchange, 200, "text/html", Sessions.page(user(exchange), path));
                }
                return;
            }
            if (api.matches()) {
                synchronized (this) {
                    reply = dispatch(exchange, api.group(1));
                }
            }
            if (reply == null) {
                code = 404;
                text = "{\"status\":\"error\",\"errors\":{\"code\":\"not_found\",\"message\":\"No such path\"}}";
            } else {
                text = gson.toJson(reply);
            }
        } catch (Exception e) {
            code = 500;
            text = "{\"status\":\"error\",\"errors\":{\"code\":\"server_error\",\"message\":\"" + e + "\"}}";
        }
        send(exchange, code, "application/json", text);
    }

    /** A venue's icon: a square in the colour its name picks. */
    private static void icon(HttpExchange exchange, String name) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int color = java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        OutputStream out = exchange.getResponseBody();
        out.write(png.toByteArray());
        out.close();
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Map<String, Object> dispatch(HttpExchange exchange, String path) throws Exception {
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                Call call = new Call();
                call.path = matcher;
                call.user = user(exchange);
                call.session = token(exchange);
                call.base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                call.query = query(exchange.getRequestURI().getRawQuery());
                String body = read(exchange.getRequestBody());
                call.body = body.isEmpty() ? new HashMap<String, Object>() : gson.fromJson(body, Map.class);
                return route.handler.handle(call);
            }
        }
        return null;
    }

    private String token(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair[0].equals("session") && pair.length == 2 && sessions.containsKey(pair[1])) {
                    return pair[1];
                }
            }
        }
        List<String> set = exchange.getResponseHeaders().get("Set-Cookie");
        return set == null ? null : set.get(0).replaceFirst("^session=([^;]*).*$", "$1");
    }

    /** The user of the request's session; a request without one starts a guest session. */
    private User user(HttpExchange exchange) {
        String token = token(exchange);
        if (token != null) {
            return sessions.get(token);
        }
        token = UUID.randomUUID().toString();
        User user = newUser();
        sessions.put(token, user);
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
        return user;
    }

    /** Makes the session belong to this user, as a sign-in does. */
    void signIn(String session, User user) {
        sessions.put(session, user);
    }

    User userByEmail(String email) {
        for (User user : users.values()) {
            if (email != null && email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                String[] pair = part.split("=", 2);
                if (!pair[0].isEmpty()) {
                    query.put(pair[0], pair.length < 2 ? ""
                            : URLDecoder.decode(pair[1].replace("+", "%2B"), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
