/*
 * Fetches and creates referrals over HTTP and reports results to a FromReferralsController
 * listener. Public request methods pick a REFERRAL_KINDS value and hand it to the base
 * controller's getHttp or postHttp; baseURL supplies the endpoint for that kind, and onComplete
 * parses the JSON body and routes it by kind to a fetch or create handler. Fetched referrals are
 * cached in _latestReferrals for getReferrals, and the ID for a single-referral fetch waits in a
 * field between the request and URL building. Nested classes turn response maps into results and
 * error messages.
 */
package com.obvefen.core.referral;

import android.text.TextUtils;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.referral.data.Referral;
import com.obvefen.api.referral.data.ReferralError;
import com.obvefen.api.referral.data.ReferralRequest;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.core.referral.data.CoreReferral;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReferralsController extends BaseController {
    private static final String TAG = "ObveFen.ReferralsCtrlr";


    public enum REFERRAL_KINDS implements RequestKind {
        FETCH_REFERRALS, CREATE_REFERRALS, FETCH_SINGLE_REFERRAL
    }

    public interface FromReferralsController extends ManagerListener {
        void onReferralsFetched(List<Referral> referrals);

        /**
         * Called from onComplete; failures instead go through the inherited onFailure.
         */
        void onReferralsSent(List<Referral> sent, List<ReferralError> errors, ObveFenError error);
    }

    private List<Referral> _latestReferrals = new ArrayList<>();
    private String referralID;

    /**
     * @param _managerListener a manager listener to give this controller
     */
    public ReferralsController(ManagerListener _managerListener) {
        super(_managerListener);
    }

    public void fetchReferralWithID(String someID) {
        // Kept in a field because baseURL reads it to build the single-referral path; each call
        // overwrites the previous ID.
        referralID = someID;
        getHttp(REFERRAL_KINDS.FETCH_SINGLE_REFERRAL, null);
    }

    public void fetchReferrals() {
        getHttp(REFERRAL_KINDS.FETCH_REFERRALS, null);
    }

    public void sendReferrals(ReferralRequest referralRequest) {
        postHttp(REFERRAL_KINDS.CREATE_REFERRALS, referralRequest);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onComplete(RequestKind kind, HttpResponse result, Throwable err, int httpStatusCode, Map<String, List<String>> responseHeaders) {
        // When no listener is available the response is dropped and no callback runs.
        FromReferralsController controller = _managerListener != null && _managerListener.get() != null ? (FromReferralsController) _managerListener.get() : null;

        if (controller == null) return;

        // Any exception thrown while parsing or handling, such as a failed cast or a missing
        // referrals list, is caught below and reported as a hard error of unknown type.
        try {
            Map response = _gson.fromJson(result.getBody(), Map.class);
            if (response == null) {
                controller.onFailure(new ObveFenError(String.format(Locale.getDefault(), "Malformed Json returned: [%s]", result.getBody())));
                return;
            }

            // Response gets a copy, so the handlers' removal of keys from response does not change
            // the map Response was built from.
            Response obveFenResponse = new Response(new HashMap(response));

            // A single-referral fetch is parsed the same way, so its body must also carry a
            // referrals list.
            if (kind == REFERRAL_KINDS.FETCH_REFERRALS || kind == REFERRAL_KINDS.FETCH_SINGLE_REFERRAL) {
                handleFetchReferral(controller, response, obveFenResponse, result.getBody());
            } else if (kind == REFERRAL_KINDS.CREATE_REFERRALS) {
                handleCreateReferrals(controller, response, obveFenResponse, result.getBody());
            } else {
                controller.onFailure(new ObveFenError(String.format("Didn't get a Result: %s", result.getBody())));
            }


        } catch (Throwable e) {
            controller.onFailure(new ObveFenError(ObveFenError.Severity.Hard, ObveFenError.Type.Unknown, null, "Referrals Response Failed", e, null));
            return;
        }
    }


    private void handleFetchReferral(ReferralsController.FromReferralsController controller, Map response, Response obveFenResponse, String raw) {
        if (obveFenResponse.isOk()) {
            ReferralsController.FetchReferralsResult result = ReferralsController.FetchReferralsResult.make(response);
            if (result != null) {
                // updateUserID runs before the cache is refilled; getReferrals clears the cache
                // when userIsChanged reports true.
                updateUserID();
                // The cache is replaced rather than merged, so a single-referral fetch also
                // overwrites any earlier list.
                _latestReferrals.clear();
                _latestReferrals.addAll(result.getReferrals());
                controller.onReferralsFetched(result.getReferrals());
            } else {
                controller.onFailure(new ObveFenError(String.format(Locale.US, "Didn't get a Result: [%s]", raw)));
            }
        } else {
            onfail(controller, obveFenResponse.error, obveFenResponse.errors);
        }
    }

    private void handleCreateReferrals(ReferralsController.FromReferralsController controller, Map response, Response obveFenResponse, String raw) {
        // Unlike the fetch path, the HTTP status is not checked here; overall and per-referral
        // errors are read from the body instead.
        ReferralsController.CreateReferralsResult result = ReferralsController.CreateReferralsResult.make(response);
        if (result != null) {
            // Empty lists are passed as null: a body holding only an errors map with no referrals
            // entry yields onReferralsSent(null, null, error).
            controller.onReferralsSent(result.referrals == null || result.referrals.size() <= 0 ? null : result.referrals,
                    result.errors == null || result.errors.size() <= 0 ? null : result.errors,
                    result.error);
        } else {
            controller.onFailure(new ObveFenError(String.format(Locale.US, "Didn't get a Result: [%s]", raw)));
        }
    }

    private void onfail(ReferralsController.FromReferralsController controller, Map<String, Object> error, Map<String, Object> errors) {
        // A non-null errors map takes precedence over error; with both null, Errors falls back to
        // its default code and message.
        Errors errs = new Errors(errors != null ? errors : error);

        controller.onFailure(new ObveFenError(ObveFenError.Type.ServerError, errs.getCode(), errs.getMessage(), errs.getRaw()));
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onRequestFailed(ObveFenError error, Object request) {
        // Transport failures are passed to the listener unchanged.
        FromReferralsController controller = _managerListener != null && _managerListener.get() != null ? (FromReferralsController) _managerListener.get() : null;
        if (controller != null) controller.onFailure(error);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void baseURL(UrlBuilder urlBuilder) {
        // The list endpoint is set first and serves fetch and create; the single-referral kind
        // then replaces it with the stored ID appended.
        urlBuilder.withUrl(":host/api/v1/apps/:appid/referrals");


        if (urlBuilder.getKind() == REFERRAL_KINDS.FETCH_SINGLE_REFERRAL) {
            // the :host and :appid will get replaced by the controller.
            urlBuilder.withUrl(
                    String.format(":host/api/v1/apps/:appid/referrals/%s", this.referralID)
            );
        }
    }


    /* getters */
    public List<Referral> getReferrals() {
        // Returns the internal list itself, not a copy, emptied first if the user has changed
        // since the last fetch.
        if (userIsChanged()) _latestReferrals.clear();
        return _latestReferrals;
    }

    /**
     * Pairs one referral from a create response with the server error that applied to it.
     */
    public static class CoreReferralError implements ReferralError {
        private ObveFenError error;
        private Referral referral;

        /**
         * Reads the referrals list inside the errors map; without that key the result is an empty
         * list, never null.
         */
        public static List<ReferralError> make(Map reply) {
            List<ReferralError> errors = new LinkedList<>();
            if (reply.containsKey("referrals")) {
                for (Map element : ((List<Map>) reply.get("referrals"))) {
                    errors.add(new ReferralsController.CoreReferralError(element));
                }
            }
            return errors;
        }

        public CoreReferralError(Map entry) {
            if (entry.containsKey("errors")) {
                // The errors entry is removed before CoreReferral.make, so the referral is built
                // only from the remaining keys.
                Errors errors = new Errors((Map) entry.remove("errors"));
                error = new ObveFenError(ObveFenError.Type.ServerError, errors.getCode(), errors.getMessage(), errors.getRaw());
            }

            referral = CoreReferral.make(entry);
        }


        /**
         * The error that kept a referral (if applicable) from being processed
         *
         * @return an instance of {@link ObveFenError}
         */
        @Override
        public ObveFenError getError() {
            return error;
        }

        /**
         * The referral that is connected to this error (if applicable)
         *
         * @return an instance of {@link Referral}
         */
        @Override
        public Referral getReferral() {
            return referral;
        }
    }

    /**
     * Reads code and message from a server error map, returning defaults when the map is null.
     */
    static class Errors {
        final Map<String, Object> errors;

        public Errors(Map<String, Object> errors) {
            this.errors = errors;
        }

        public String getCode() {
            return (errors == null || errors.get("code") == null) ? "Unknown code" : (String) errors.get("code");
        }

        public String getMessage() {
            String message = "UNKNOWN issue";

            // An explicit message wins; otherwise every entry but code and referrals is joined, so
            // {code: x, email: [invalid, taken]} gives "email => invalid, taken". With nothing
            // left, UNKNOWN issue is kept.
            if (errors != null) {
                if (errors.get("message") != null) {
                    message = (String) errors.get("message");
                } else {
                    List<String> messages = new LinkedList<>();
                    for (Map.Entry<String, Object> entry : errors.entrySet()) {
                        if (entry.getKey().equalsIgnoreCase("code") || entry.getKey().equalsIgnoreCase("referrals"))
                            continue;
                        if (entry.getValue() instanceof List) {
                            messages.add(String.format("%s => %s", entry.getKey(), TextUtils.join(", ", (List) entry.getValue())));
                        } else if (entry.getValue() instanceof String) {
                            messages.add(String.format("%s => %s", entry.getKey(), entry.getValue()));
                        } else {
                            messages.add(entry.getKey() + " => " + entry.getValue());
                        }
                    }

                    if (messages.size() > 0) {
                        message = TextUtils.join(", ", messages);
                    }
                }
            }
            return message;
        }

        public Map<String, Object> getRaw() {
            return errors;
        }
    }

    static class FetchReferralsResult {
        private List<CoreReferral> referrals = new LinkedList<>();
        private String cursor;

        public FetchReferralsResult(Map response) {
            // A response without a referrals key makes remove return null and the loop throw,
            // which onComplete reports as a hard error.
            for (Map element : (List<Map>) response.remove("referrals")) {
                referrals.add(CoreReferral.make(element));
            }

            cursor = (String) response.remove("cursor");

        }

        public List<Referral> getReferrals() {
            return referrals != null ? new ArrayList<Referral>(referrals) : new ArrayList<Referral>();
        }

        public String getCursor() {
            return cursor;
        }

        public static ReferralsController.FetchReferralsResult make(Map map) {
            return map == null ? null : new ReferralsController.FetchReferralsResult(map);
        }
    }

    static class CreateReferralsResult {
        List<Referral> referrals = new LinkedList<>();
        List<ReferralError> errors = new LinkedList<>();
        ObveFenError error;

        /**
         * Both keys are optional; without them the lists stay empty and error stays null.
         */
        public CreateReferralsResult(Map response) {
            if (response.containsKey("referrals")) {
                for (Map element : (List<Map>) response.remove("referrals")) {
                    this.referrals.add(CoreReferral.make(element));
                }
            }
            if (response.containsKey("errors")) {
                // The same errors map feeds both the overall error, read here with get, and the
                // per-referral errors, which remove it; removing first would make get return null
                // and no overall error would be built.
                Errors errors = new Errors((Map) response.get("errors"));
                if (errors != null && errors.errors != null) {
                    error = new ObveFenError(ObveFenError.Type.ServerError, errors.getCode(), errors.getMessage(), errors.getRaw());
                }
                this.errors = CoreReferralError.make((Map) response.remove("errors"));
            }
        }

        public List<Referral> getReferrals() {
            return referrals != null ? new ArrayList<Referral>(referrals) : new ArrayList<Referral>();
        }


        static ReferralsController.CreateReferralsResult make(Map response) {
            return response == null ? null : new ReferralsController.CreateReferralsResult(response);
        }
    }

}
