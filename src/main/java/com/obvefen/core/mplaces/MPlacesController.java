package com.obvefen.core.mplaces;

import com.google.gson.Gson;
import com.obvefen.api.ObveFenError;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.net.RequestType;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the mPLACES actions as JSON to the paths the server named, and hands each reply on; a
 * failed request is handed on as an empty object.
 */
public class MPlacesController extends BaseController {

    public interface FromMPlacesController extends ManagerListener {
        void onMPlacesReply(RequestType type, JSONObject reply, boolean usable);
    }

    private final JSONObject paths;

    public MPlacesController(FromMPlacesController listener, JSONObject paths) {
        super(listener);
        this.paths = paths;
    }

    /**
     * The request's JSON as a map, which is what goes out; it remembers its type.
     */
    static class Params extends LinkedHashMap<String, Object> {
        /**
         * The field is transient, so Gson leaves the type out of the sent JSON.
         */
        transient RequestType type;
    }

    public void send(RequestType type, JSONObject params) {
        // Gson reads JSON numbers into Double.
        Params body = new Gson().fromJson(params.toString(), Params.class);
        body.type = type;
        postHttp(type, body);
    }

    @Override
    public void baseURL(UrlBuilder builder) {
        // A path key missing from the paths gives a null URL.
        builder.withUrl(paths.optString(((RequestType) builder.getKind()).pathKey, null));
    }

    private FromMPlacesController listener() {
        return _managerListener == null ? null : (FromMPlacesController) _managerListener.get();
    }

    @Override
    public void onComplete(RequestKind kind, HttpResponse response, Throwable error, int statusCode,
                           Map<String, List<String>> headers) {
        FromMPlacesController listener = listener();
        if (listener != null) {
            JSONObject reply;
            try {
                // A null response or a body that isn't a JSON object ends in the catch.
                reply = new JSONObject(response.getBody());
            } catch (Exception e) {
                reply = null;
            }
            // The listener always receives an object. The usable flag tells whether it came from
            // the reply.
            listener.onMPlacesReply((RequestType) kind, reply != null ? reply : new JSONObject(), reply != null);
        }
    }

    @Override
    public void onRequestFailed(ObveFenError error, Object body) {
        FromMPlacesController listener = listener();
        // Only the last try of a request ends it.
        if (listener != null && error.getSeverity() == ObveFenError.Severity.Hard) {
            // The body is the Params given to postHttp, and it carries the request's type.
            listener.onMPlacesReply(((Params) body).type, new JSONObject(), false);
        }
    }
}
