/*
 * Sends three requests through BaseController: a POST to start the session, a GET of achievements
 * and a POST of a claim, each routed by kind in baseURL. onComplete parses the body into a map
 * with Gson. If the reply is not ok, it reports a ServerError; otherwise it calls the listener
 * method for that kind. Parse failures and transport failures both end in the listener's
 * onFailure.
 */
package com.obvefen.core.session;

import com.obvefen.api.ObveFenError;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import java.util.List;
import java.util.Map;

/**
 * Starts the session on the server and keeps the user's achievements.
 */
public class SessionController extends BaseController {

    public enum SESSION_KINDS implements RequestKind {
        START,
        FETCH_ACHIEVEMENTS,
        CLAIM_ACHIEVEMENT
    }

    public interface FromSessionController extends ManagerListener {
        /**
         * The reply to a start or a claim: "user" and, on a start, "app".
         */
        void onSessionStarted(Map<String, Object> reply);

        void onAchievementsFetched(Map<String, Object> reply);

        void onAchievementClaimed(Map<String, Object> reply);
    }

    public SessionController(FromSessionController listener) {
        super(listener);
    }

    public void start() {
        postHttp(SESSION_KINDS.START, null);
    }

    public void fetchAchievements() {
        getHttp(SESSION_KINDS.FETCH_ACHIEVEMENTS, null);
    }

    public void claimAchievement(String id) {
        postHttp(SESSION_KINDS.CLAIM_ACHIEVEMENT, new Claim(id));
    }

    static class Claim {
        final String achievement_id;

        Claim(String id) {
            achievement_id = id;
        }
    }

    @Override
    public void baseURL(UrlBuilder builder) {
        if (builder.getKind() == SESSION_KINDS.START) {
            builder.withUrl(":host/api/v1/apps/:appid/session");
        } else if (builder.getKind() == SESSION_KINDS.FETCH_ACHIEVEMENTS) {
            builder.withUrl(":host/api/v1/apps/:appid/achievements");
        } else {
            // Every kind not matched above, which is CLAIM_ACHIEVEMENT, posts to the claims path.
            builder.withUrl(":host/api/v1/apps/:appid/achievements/claims");
        }
    }

    @Override
    public void onComplete(RequestKind kind, HttpResponse response, Throwable error, int statusCode,
                           Map<String, List<String>> headers) {
        FromSessionController listener = (FromSessionController) _managerListener.get();
        if (listener == null) {
            // With no listener there is no one to tell, so the reply is dropped without parsing.
            return;
        }
        try {
            Map<String, Object> map = _gson.fromJson(response.getBody(), Map.class);
            Response reply = new Response(map);
            // The error's code and message come from the reply's errors map; without that map the
            // code is null and the message is generic.
            if (!reply.isOk()) {
                Map<String, Object> errors = reply.errors;
                listener.onFailure(new ObveFenError(ObveFenError.Type.ServerError,
                        errors == null ? null : (String) errors.get("code"),
                        errors == null ? "Session Response Failed" : (String) errors.get("message"), errors));
            } else if (kind == SESSION_KINDS.START) {
                // Runs only on a successful start, and before the listener is told.
                updateUserID();
                listener.onSessionStarted(map);
            } else if (kind == SESSION_KINDS.FETCH_ACHIEVEMENTS) {
                listener.onAchievementsFetched(map);
            } else {
                listener.onAchievementClaimed(map);
            }
        } catch (Exception e) {
            // Any exception, from a malformed body or a non-string entry in errors, becomes a hard
            // Unknown error.
            listener.onFailure(new ObveFenError(ObveFenError.Severity.Hard, ObveFenError.Type.Unknown,
                    null, "Session Response Failed", e, null));
        }
    }

    @Override
    public void onRequestFailed(ObveFenError error, Object body) {
        FromSessionController listener = (FromSessionController) _managerListener.get();
        if (listener != null) {
            // Transport failures are passed on to the listener unchanged.
            listener.onFailure(error);
        }
    }
}
