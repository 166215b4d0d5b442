/*
 * Fetches nearby places and posts check-ins over HTTP, then turns each JSON reply into listener
 * callbacks. fetchPlaces and checkIn start requests through the base controller, baseURL picks the
 * endpoint by request kind, and onComplete parses the body, branching on that same kind. A
 * check-in stores the place ID before posting because baseURL reads it while the URL is built.
 * Fetched places are cached in _latestPlaces and cleared by getPlaces after a user change, while
 * check-in results also update the session's available points.
 */
package com.obvefen.core.place;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.place.data.CheckinResult;
import com.obvefen.api.place.data.Coordinates;
import com.obvefen.api.place.data.Place;
import com.obvefen.core.SessionContext;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.core.place.data.CheckInRequest;
import com.obvefen.core.place.data.CorePlace;
import com.obvefen.core.place.results.CoreCheckinResult;
import com.obvefen.core.place.results.PlaceResult;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.ParamsProvider;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PlacesController extends BaseController {

    private static final String TAG = "ObveFen.Place";

    /**
     * ID of the place from the most recent checkIn call; baseURL inserts it into the check-in URL.
     */
    private String placeId;
    /**
     * Last fetched list, stored next to the user recorded by updateUserID; getPlaces empties it
     * once userIsChanged reports a different user.
     */
    private List<Place> _latestPlaces = new ArrayList<>();

    public enum PLACE_KINDS implements RequestKind {
        FETCH_PLACES,
        CHECKIN
    }

    public interface FromPlacesController extends ManagerListener {
        void onPlacesFetched(List<Place> places);

        void onCheckedIn(CheckinResult result);
    }

    public PlacesController(ManagerListener delegate) {
        super(delegate);
    }

    /**
     * limit and filterID become query parameters through PlaceFetch, and the reply comes back to
     * onComplete as FETCH_PLACES.
     */
    public void fetchPlaces(Coordinates coords, int limit, String filterID) {
        PlaceFetch fetch = new PlaceFetch(limit, coords, filterID);
        getHttp(PLACE_KINDS.FETCH_PLACES, fetch );
    }

    @Override
    public void onComplete(RequestKind requestKind, HttpResponse response, Throwable err, int statusCode, Map<String, List<String>> responseHeaders) {
        // With no listener, or one whose get returns null, the reply is dropped without being
        // parsed.
        FromPlacesController callback = _managerListener != null && _managerListener.get() != null ? (FromPlacesController) _managerListener.get() : null;
        if (callback != null) {

            try {
                // The body is read as an untyped map; Gson returns null for an empty body, which
                // is then reported as malformed JSON.
                Map rawResults = _gson.fromJson(response.getBody(), Map.class);

                if (rawResults == null) {
                    callback.onFailure(new ObveFenError(String.format(Locale.getDefault(), "Malformed Json returned: [%s]", response.getBody())));

                } else {

                    Response theResp = new Response(rawResults);
                    if (theResp.isOk()) {
                        // An OK reply whose kind is neither of these two calls nothing on the
                        // listener.
                        if (requestKind == PLACE_KINDS.FETCH_PLACES) {
                            PlaceResult result = PlaceResult.make(rawResults);

                            if (result != null) {
                                // The current user is recorded together with the new list, which
                                // getPlaces later compares against through userIsChanged.
                                updateUserID();
                                _latestPlaces = result.getPlaces();
                                callback.onPlacesFetched(_latestPlaces);

                            } else {
                                callback.onFailure(new ObveFenError(String.format("Didn't get a Result: %s", response.getBody())));
                            }
                        } else if (requestKind == PLACE_KINDS.CHECKIN) {
                            CoreCheckinResult checkIn = CoreCheckinResult.make(rawResults);

                            if (checkIn != null) {
                                // A missing user yields onFailure alone.
                                if (checkIn.getUser() != null) {
                                    // The session's point balance is updated before the listener
                                    // hears of the check-in.
                                    SessionContext.getInstance().setAvailablePoints(checkIn.getUser().getAvailablePoints());
                                    callback.onCheckedIn(checkIn);

                                } else {
                                    callback.onFailure(new ObveFenError(String.format("Cannot get user from result %s", response.getBody())));
                                }
                            } else {
                                callback.onFailure(new ObveFenError(String.format("Didn't get a Result: %s", response.getBody())));
                            }
                        }

                    } else {
                        // Code, message and raw details come from the errors map when it is
                        // present, falling back as worked out in Errors.
                        Errors errs = new Errors(theResp.error, theResp.errors);
                        callback.onFailure(new ObveFenError(ObveFenError.Type.ServerError, errs.getCode(), errs.getMessage(), errs.getRaw()));
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or casting, including one thrown from the listener's
                // own success callbacks inside the try, ends up as this generic failure.
                callback.onFailure(new ObveFenError("Places Response Failed"));
            }

        }
    }

    @Override
    public void onRequestFailed(ObveFenError error, Object request) {
        FromPlacesController callback = _managerListener != null && _managerListener.get() != null ? (FromPlacesController) _managerListener.get() : null;
        if (callback != null) {
            callback.onFailure(error);
        }
    }

    @Override
    public void baseURL(UrlBuilder builder) {
        // Kinds other than the two place kinds leave the builder's URL untouched here.
        if (builder.getKind().equals(PLACE_KINDS.FETCH_PLACES)) {
            builder.withUrl(":host/api/v1/apps/:appid/places");

        } else if (builder.getKind().equals(PLACE_KINDS.CHECKIN)) {
            // placeId must already be set by checkIn; with ID 42 the path ends in
            // places/42/check_ins.
            builder.withUrl(String.format(":host/api/v1/apps/:appid/places/%s/check_ins", placeId));
        }
    }

    public void checkIn(CorePlace place) {

        // Set before postHttp, since the CHECKIN URL is built from this field.
        this.placeId = place.getID();

        postHttp(PLACE_KINDS.CHECKIN, new CheckInRequest(place));
    }

    public List<Place> getPlaces() {
        // The cached list is returned by reference and emptied in place, so a list earlier handed
        // to onPlacesFetched is cleared too.
        if (userIsChanged()) {
            _latestPlaces.clear();
        }

        return _latestPlaces;
    }

    /**
     * Query parameters for one place fetch.
     */
    class PlaceFetch implements ParamsProvider {

        private final Coordinates location;
        private final int limit;
        private final String filterID;

        public PlaceFetch(int amount, Coordinates location, String filterID) {
            this.location = location;
            this.limit = amount;
            this.filterID = filterID;
        }

        public String toParams() {
            // Locale.US keeps the limit in ASCII digits; with limit 10 and filterID "abc" the
            // string ends "&limit=10&filter_by=abc", and a null filterID leaves out filter_by.
            String paramString = String.format(Locale.US, "%s&limit=%d", location.toParams(), limit);

            paramString = filterID != null ? String.format("%s&filter_by=%s", paramString, filterID) : paramString;

            return paramString;
        }
    }

    /**
     * Pulls code, message and raw details out of a failed response's error and errors maps.
     */
    static class Errors {
        private final Map<String, Object> error;
        private final Map<String, Object> errors;

        public Errors(Map error, Map errors) {
            this.error = error;
            this.errors = errors;
        }

        public String getCode() {
            // Only the errors map is consulted for the code; without one there, the fixed text is
            // returned.
            if (errors != null && errors.get("code") != null) {
                return (String) errors.get("code");
            }

            return "Unknown code";

        }

        public String getMessage() {
            // Order of preference: errors.message, then the check_in map of per-field messages,
            // then the fixed text.
            if (errors == null || errors.get("message") == null) {
                if (errors != null && errors.get("check_in") != null) {

                    String output = "";
                    Map<String, Object> checkErrors = (Map<String, Object>) errors.get("check_in");

                    Set<Map.Entry<String, Object>> entries = checkErrors.entrySet();
                    for (Map.Entry<String, Object> entry : entries) {
                        // Entries after the first get a comma prefix, so {distance: too far, time:
                        // later} gives " distance too far, time later" in the map's iteration
                        // order.
                        output += String.format("%s %s %s", output.length() > 0 ? "," : "", entry.getKey(), entry.getValue());
                    }
                    return output;
                }
                return "UNKNOWN issue";

            } else {
                return (String) errors.get("message");
            }
        }

        public Map<String, Object> getRaw() {
            // errors wins over error whenever it is non-null.
            if (errors != null) {
                return errors;
            } else {
                return error;
            }
        }
    }
}
