/*
 * Posts two kinds of request through BaseController. One is a logged action wrapped as {"action":
 * {name, count, payload}}. The other is a push token tagged with platform "android". baseURL picks
 * the path by request kind, and onComplete ignores every reply.
 */
package com.obvefen.core.action;

import com.google.gson.Gson;
import com.obvefen.core.controller.BaseController;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Records the user's actions and the device's push token on the server; nobody waits for the
 * answer.
 */
public class ActionsController extends BaseController {

    enum ACTION_KINDS implements RequestKind {
        LOG_ACTION,
        REGISTER_PUSH_TOKEN
    }

    public ActionsController() {
        // No manager listener is passed, since nothing is ever reported back.
        super(null);
    }

    public void logAction(String action, int count, JSONObject payload) {
        // The payload is turned into a plain Map through its JSON text; a null payload stays null.
        postHttp(ACTION_KINDS.LOG_ACTION, new ActionRequest(action, count,
                payload == null ? null : new Gson().fromJson(payload.toString(), Map.class)));
    }

    public void registerPushToken(String token) {
        postHttp(ACTION_KINDS.REGISTER_PUSH_TOKEN, new PushToken(token));
    }

    @Override
    public void baseURL(UrlBuilder builder) {
        // Any kind other than LOG_ACTION goes to the push_tokens path.
        builder.withUrl(builder.getKind() == ACTION_KINDS.LOG_ACTION
                ? ":host/api/v1/apps/:appid/actions" : ":host/api/v1/apps/:appid/push_tokens");
    }

    @Override
    public void onComplete(RequestKind kind, HttpResponse httpResponse, Throwable error,
                           int statusCode, Map<String, List<String>> headers) {
    }

    static class PushToken {
        final String token;
        final String platform = "android";

        PushToken(String token) {
            this.token = token;
        }
    }

    static class ActionRequest {
        final Entry action;

        ActionRequest(String name, int count, Map payload) {
            action = new Entry(name, count, payload);
        }
    }

    static class Entry {
        final String name;
        final int count;
        final Map payload;

        Entry(String name, int count, Map payload) {
            this.name = name;
            this.count = count;
            this.payload = payload;
        }
    }
}
