/*
 * Fetches the app's reward offers over HTTP and reports them to a listener. fetchOffers picks a
 * locale and hands a query provider to the inherited getHttp. The response later arrives in
 * onComplete, which decodes the JSON body into a map, checks it through Response, converts the
 * offers list into CoreOffer objects and calls onOfferFetched. Any failure goes to the listener's
 * onFailure, and both callbacks do nothing when no listener is currently available.
 */
package com.obvefen.core.reward;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.reward.data.offer.Offer;
import com.obvefen.core.CoreUtils;
import com.obvefen.core.SessionContext;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.core.reward.data.offer.CoreOffer;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.ParamsProvider;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OffersController extends BaseController {

    private final static String TAG = "ObveFen.OfferCtrlr";

    public interface FromOfferController extends ManagerListener {
        // Response
        void onOfferFetched(List<Offer> offers);
    }

    /**
     * Single request kind; onComplete compares against it to decide how to read a successful
     * response.
     */
    public enum OFFER_KINDS implements RequestKind {
        FETCH_OFFER
    }

    public OffersController(ManagerListener listener) {
        super(listener);
    }

    /**
     * Locale precedence is the argument, then the session locale, then CoreUtils.getDefaultLocale;
     * for example, null with a session locale of fr_FR uses fr_FR.
     */
    public void fetchOffers(Locale requested) {
        Locale target = requested;
        if (target == null) {
            if (SessionContext.getInstance().getLocale() != null) {
                target = SessionContext.getInstance().getLocale();
            } else {
                target = CoreUtils.getDefaultLocale();
            }
        }

        // Covers the case where even the default lookup gave null; OfferFetch then sends an empty
        // value.
        String locale = target != null ? CoreUtils.localeToString(target) : null;

        OfferFetch paramsProvider = new OfferFetch(locale);

        getHttp(OFFER_KINDS.FETCH_OFFER, paramsProvider);
    }

    class OfferFetch implements ParamsProvider {

        private final String locale;

        /**
         * A null locale becomes the empty string, so toParams yields "locale=" rather than
         * "locale=null".
         */
        public OfferFetch(String locale) {
            if (locale != null) {
                this.locale = locale;
            } else {
                this.locale = "";
            }
        }

        @Override
        public String toParams() {
            return String.format("locale=%s", this.locale);
        }
    }

    @Override
    public void onComplete(RequestKind kind, HttpResponse response, Throwable exception, int statusCode, Map<String, List<String>> headers) {
        // The listener is cast to FromOfferController, so it must implement that interface.
        FromOfferController client = null;
        if (_managerListener != null && _managerListener.get() != null) {
            client = (FromOfferController) _managerListener.get();
        }

        if (client != null) {
            // Any exception in decoding or conversion ends in the fixed "Offer Response Failed"
            // error; this includes a null response, or a body whose offers entry is missing or is
            // not a list.
            try {
                String body = response.getBody();
                Map jsonMap = _gson.fromJson(body, Map.class);
                if (jsonMap != null) {
                    Response resp = new Response(jsonMap);
                    if (resp.isOk()) {
                        if (kind == OFFER_KINDS.FETCH_OFFER) {
                            // make removes the offers entry from the decoded map and wraps each
                            // element with CoreOffer.make.
                            OfferResult offers = OfferResult.make(jsonMap);
                            if (offers != null) {
                                client.onOfferFetched(offers.getOffers());
                            } else {
                                client.onFailure(new ObveFenError(String.format(Locale.US, "Didn't get a Result: [%s]", response.getBody())));
                            }
                        }
                    } else {
                        // Non-ok responses are reported as ServerError, with the code, message and
                        // raw map taken from Errors.
                        Errors errors = new Errors(resp.error, resp.errors);
                        client.onFailure(new ObveFenError(ObveFenError.Type.ServerError, errors.getCode(), errors.getMessage(), errors.getRaw()));
                    }
                } else {
                    client.onFailure(new ObveFenError(String.format(Locale.getDefault(), "Malformed Json returned: [%s]", response.getBody())));

                }
            } catch (Exception e) {
                client.onFailure(new ObveFenError("Offer Response Failed"));
            }
        }
    }

    @Override
    public void onRequestFailed(ObveFenError error, Object request) {
        FromOfferController client = null;
        if (_managerListener != null && _managerListener.get() != null) {
            client = (FromOfferController) _managerListener.get();
        }

        if (client != null) {
            client.onFailure(error);
        }
    }

    @Override
    public void baseURL(UrlBuilder builder) {
        // :host and :appid stay as placeholder tokens in this path template.
        builder.withUrl(":host/api/v1/apps/:appid/offers");
    }

    static class OfferResult {
        List<CoreOffer> offers = new LinkedList<CoreOffer>();

        public OfferResult(List<Map> offerMaps) {
            for (Map offerMap : offerMaps) {
                offers.add(CoreOffer.make(offerMap));
            }
        }

        public List<Offer> getOffers() {
            // Returns a fresh ArrayList on each call, so callers can modify the result without
            // touching this object's list.
            return offers != null ? new ArrayList<Offer>(offers) : new ArrayList<Offer>();
        }

        public static OfferResult make(Map jsonMap) {
            return jsonMap == null ? null : new OfferResult((List<Map>) jsonMap.remove("offers"));
        }
    }

    static class Errors {
        private final Map<String, Object> error;
        private final Map<String, Object> errors;

        public Errors(Map<String, Object> error, Map<String, Object> errors) {
            this.error = error;
            this.errors = errors;
        }

        /**
         * Only the errors map is consulted; a missing map or a missing code gives "Unknown code".
         */
        public String getCode() {
            return errors == null || errors.get("code") == null ? "Unknown code" : (String) errors.get("code");
        }

        public String getMessage() {
            String error_msg = "UNKNOWN issue";
            // Uses containsKey, so a message key mapped to null yields a null message rather than
            // the default.
            if (errors != null && errors.containsKey("message")) {
                error_msg = (String) errors.get("message");
            }
            return error_msg;
        }

        public Map<String, Object> getRaw() {
            // Prefers errors and falls back to error, which may itself be null.
            return errors != null ? errors : error;
        }
    }
}
