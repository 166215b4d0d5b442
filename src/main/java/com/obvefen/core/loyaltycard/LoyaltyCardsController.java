/*
 * Drives the loyalty card requests and hands their results to a listener. Each public method
 * starts one GET, POST or DELETE through BaseController with a request kind and a params object;
 * baseURL picks the path from that kind, and onComplete later parses the reply and calls the
 * matching listener method. Replies and failures need a FromCardLinkingController held in
 * _managerListener, and when none is available they are dropped. A failed response, a parse error
 * and an exception thrown by a callback all end up in onFailure.
 */
package com.obvefen.core.loyaltycard;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.ObveFenError.Severity;
import com.obvefen.api.ObveFenError.Type;
import com.obvefen.api.loyaltycard.data.LoyaltyCard;
import com.obvefen.api.loyaltycard.data.LoyaltyCardTransaction;
import com.obvefen.api.loyaltycard.data.Retailer;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LoyaltyCardsController extends BaseController {
    private static final String TAG = "ObveFen.CardCtrlr";

    public LoyaltyCardsController(ManagerListener _listener) {
        super(_listener);
    }

    /**
     * A null or empty zip sends the request without a query string.
     */
    public void fetchRetails(String zip) {
        getHttp(LoyaltyCardsController$CARD_LINKING_KINDS.FETCH_RETAILER, new LoyaltyCardsController$RetailersFetch(this, zip));
    }

    /**
     * No params object, so the request carries no query.
     */
    public void fetchLinkedCards() {
        getHttp(LoyaltyCardsController$CARD_LINKING_KINDS.FETCH_CARDS, null);
    }

    /**
     * Sent as a POST with the card number and retailer id inside a LinkCardFetch.
     */
    public void linkLoyaltyCard(String card_number, String retailer_id) {
        postHttp(LoyaltyCardsController$CARD_LINKING_KINDS.LINK_CARD, new LoyaltyCardsController$LinkCardFetch(this, card_number, retailer_id));
    }

    /**
     * The id goes into the URL path by way of baseURL, not into the query.
     */
    public void unlinkLoyaltyCard(String _id) {
        deleteHttp(LoyaltyCardsController$CARD_LINKING_KINDS.UNLINK_CARD, new LoyaltyCardsController$UnlinkCard(this, _id));
    }

    /**
     * A zero or negative limit or page is left out of the query.
     */
    public void fetchCardTransactions(int limit, int page) {
        getHttp(LoyaltyCardsController$CARD_LINKING_KINDS.FETCH_TRANSACTIONS, new LoyaltyCardsController$CardTransactionsFetch(this, limit, page));
    }

    @Override
    public void onComplete(RequestKind kind, HttpResponse response, Throwable error, int http_status, Map<String, List<String>> headers) {
        LoyaltyCardsController$FromCardLinkingController listener = null;
        // The listener is looked up on every reply; without one the body is not even parsed.
        if (this._managerListener != null && this._managerListener.get() != null) {
            listener = (LoyaltyCardsController$FromCardLinkingController) this._managerListener.get();
        }
        if (listener == null) {
            return;
        }

        try {
            // Gson decodes the whole body as a Map; an empty body gives null, which is reported
            // below as malformed JSON.
            Map reply = _gson.fromJson(response.getBody(), Map.class);
            if (reply == null) {
                listener.onFailure(new ObveFenError(String.format(Locale.getDefault(), "Malformed Json returned: [%s]", response.getBody())));
                return;
            }
            Response resp = new Response(reply);
            // Response decides success from the decoded map; each kind then parses its own keys
            // from reply.
            if(resp.isOk()) {
                if (kind == LoyaltyCardsController$CARD_LINKING_KINDS.FETCH_RETAILER) {
                    LoyaltyCardsController$FetchRetailersResult result = LoyaltyCardsController$FetchRetailersResult.make(reply);
                    if (result != null) {
                        listener.onRetailersFetched(new ArrayList<Retailer>(result.retailers));
                    } else {
                        listener.onFailure(new ObveFenError(String.format(Locale.US, "Didn't get a Result: [%s]", response.getBody())));
                    }
                } else if (kind == LoyaltyCardsController$CARD_LINKING_KINDS.LINK_CARD) {
                    LoyaltyCardsController$LinkCardResult result = LoyaltyCardsController$LinkCardResult.make(reply);
                    if (result != null) {
                        // A reply without a loyalty_card object leaves loyalty_card null, so this
                        // line throws and the catch below reports it.
                        listener.onLoyaltyCardLinked(result.loyalty_card.id);
                    } else {
                        listener.onFailure(new ObveFenError(String.format(Locale.US, "Didn't get a Result: [%s]", response.getBody())));
                    }

                } else if (kind == LoyaltyCardsController$CARD_LINKING_KINDS.UNLINK_CARD) {
                    // Success alone is enough here; nothing else in the reply is read.
                    listener.onLoyaltyCardUnlinked();
                } else if (kind == LoyaltyCardsController$CARD_LINKING_KINDS.FETCH_CARDS) {
                    LoyaltyCardsController$FetchCardResult result = LoyaltyCardsController$FetchCardResult.make(reply);
                    if (result != null) {
                        listener.onLoyaltyCardsFetched(new ArrayList<LoyaltyCard>(result.loyalty_cards));
                    } else {
                        listener.onFailure(new ObveFenError(String.format("Didn't get a Result: %s", response.getBody())));
                    }
                } else if (kind == LoyaltyCardsController$CARD_LINKING_KINDS.FETCH_TRANSACTIONS) {
                    // make returns null only for a null map, and reply is non-null here. A missing
                    // loyalty_transactions key throws and is reported by the catch below.
                    List<LoyaltyCardTransaction> transactions = LoyaltyCardsController$FetchTransactionsResult.make(reply).getTransactions();
                    // Wrapped so the listener cannot change the parsed list.
                    listener.onLoyaltyCardTransactionsFetched(Collections.unmodifiableList(transactions));
                }
            }else{
                // Code and message come from Errors, which favors resp.errors over resp.error; the
                // raw data passed on is resp.getRawData().
                LoyaltyCardsController$Errors errs = new LoyaltyCardsController$Errors(resp.error, resp.errors);
                listener.onFailure(new ObveFenError(ObveFenError.Type.ServerError, errs.getCode(), errs.getMessage(), resp.getRawData()));
            }
        }catch(Throwable exp){
            // Catches everything thrown above, including class-cast errors from unexpected JSON
            // shapes and exceptions from the listener's own callbacks, and reports it as a hard
            // error of unknown type with the cause attached.
            listener.onFailure(new ObveFenError(ObveFenError.Severity.Hard, ObveFenError.Type.Unknown, null, "Loyalty card Response Failed", exp, null));
        }
    }

    private void onfail(LoyaltyCardsController$FromCardLinkingController _listener, Map<String, Object> _error, Map<String, Object> _errors) {
        LoyaltyCardsController$Errors errs = new LoyaltyCardsController$Errors(_error, _errors);
        _listener.onFailure(new ObveFenError(ObveFenError.Type.ServerError, errs.getCode(), errs.getMessage(), errs.getRaw()));
    }

    @Override
    public void onRequestFailed(ObveFenError _error, Object _data) {
        LoyaltyCardsController$FromCardLinkingController listener = null;
        if (this._managerListener != null && this._managerListener.get() != null) {
            listener = (LoyaltyCardsController$FromCardLinkingController) this._managerListener.get();
        }
        if (listener != null) {
            listener.onFailure(_error);
        }
    }


    @Override
    public void baseURL(UrlBuilder builder) {

        // Each of the five kinds has a path under the app's api v1 root. LINK_CARD and FETCH_CARDS
        // share loyalty_links and differ only in method, POST versus GET.
        if (builder.getKind().equals(LoyaltyCardsController$CARD_LINKING_KINDS.FETCH_RETAILER)) {
            builder.withUrl(":host/api/v1/apps/:appid/loyalty_retailers");
        } else if (builder.getKind().equals(LoyaltyCardsController$CARD_LINKING_KINDS.LINK_CARD)) {
            builder.withUrl(":host/api/v1/apps/:appid/loyalty_links");
        } else if (builder.getKind().equals(LoyaltyCardsController$CARD_LINKING_KINDS.FETCH_CARDS)) {
            builder.withUrl(":host/api/v1/apps/:appid/loyalty_links");
        } else if (builder.getKind().equals(LoyaltyCardsController$CARD_LINKING_KINDS.UNLINK_CARD)) {
            // The cast needs the builder body to be the UnlinkCard that unlinkLoyaltyCard
            // supplies; the card id becomes the last path segment, so id 42 gives
            // loyalty_links/42.
            builder.withUrl(String.format(":host/api/v1/apps/:appid/loyalty_links/%s", ((LoyaltyCardsController$UnlinkCard) builder.getBody()).getCardID()));
        } else if (builder.getKind().equals(LoyaltyCardsController$CARD_LINKING_KINDS.FETCH_TRANSACTIONS)) {
            builder.withUrl(":host/api/v1/apps/:appid/loyalty_transactions");
        }
    }
}
