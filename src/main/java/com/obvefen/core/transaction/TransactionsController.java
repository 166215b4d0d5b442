/*
 * Fetches the user's points transactions page by page and caches everything fetched since the last
 * fresh listing. fetchTransactions formats the dates, records the cursor it sends and issues a GET
 * with a TransactionFetch as query parameters. onComplete parses the reply, clears or extends the
 * cache depending on that recorded cursor, stores the returned cursor for the next page and
 * notifies the listener; transport failures and bad replies both go to onFailure.
 * fetchMoreTransactions reuses the stored cursor, so it depends on an earlier completed fetch.
 */
package com.obvefen.core.transaction;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.ObveFenError.Type;
import com.obvefen.api.transaction.data.Transaction;
import com.obvefen.core.CoreUtils;
import com.obvefen.core.SessionContext;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TransactionsController extends BaseController {
    private final static String TAG = "ObveFen.TransCtrlr";

    private String cursor;
    private List<Transaction> _latestTransactions = new ArrayList<Transaction>();


    public TransactionsController(ManagerListener managerListener) {
        super(managerListener);

    }



    public void fetchMoreTransactions ()
    {
        // A limit of -1 and null dates leave those parameters out. If the last reply gave no
        // cursor, this request sends none, and onComplete treats it as a fresh listing and clears
        // the cache.
        fetchTransactions(null, null, -1, getCursor());
    }


    public void fetchTransactions(Date sinceDate, Date untilDate, int limit, String cursor)
    {
        Locale userLocale = SessionContext.getInstance().getLocale() != null ?
                SessionContext.getInstance().getLocale() : CoreUtils.getDefaultLocale();

        // Dates are sent as ISO-8601 UTC text. A null date leaves that bound out of the request.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // Without this, the literal Z would be stamped onto device-local time.
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String sinceDateString = sinceDate != null ? iso.format(sinceDate) : null;
        String untilDateString = untilDate != null ? iso.format(untilDate) : null;

        // The reply continues the cached list only when this request carries a cursor.
        this.cursor = cursor;


        TransactionsController$TransactionFetch transactionFetch = new TransactionsController$TransactionFetch(sinceDateString, untilDateString, limit, cursor, userLocale);

        getHttp(TransactionsController$TRANSACTION_KINDS.FETCH_TRANSACTIONS, transactionFetch);


    }



    @Override
    public void onComplete(RequestKind requestKind, HttpResponse httpResponse, Throwable t, int code, Map<String, List<String>> headers) {

        TransactionsController$FromTransactionController controller = null;
        if (_managerListener != null && _managerListener.get() != null) {
            // Assumes the listener implements FromTransactionController; any other listener throws
            // ClassCastException here, outside the try below.
            controller = (TransactionsController$FromTransactionController) _managerListener.get();
        }

        if (controller != null) {
            try {

                // Non-JSON text throws and lands in the catch; an empty body makes Gson return
                // null, which is reported as malformed.
                Map json = _gson.fromJson(httpResponse.getBody(), Map.class);
                if (json == null) {
                    controller.onFailure(new ObveFenError(String.format(Locale.getDefault(), "Malformed Json returned: [%s]", httpResponse.getBody())));
                    return;
                }
                Response response = new Response(json);

                if (response.isOk()) {


                    if (requestKind == TransactionsController$TRANSACTION_KINDS.FETCH_TRANSACTIONS) {

                        TransactionsController$TransactionResult transactionResult = TransactionsController$TransactionResult.make(json);

                        if (transactionResult != null) {

                            updateUserID();

                            List<Transaction> fetchedTransactions = transactionResult.getTransactions();

                            // No cursor sent means this is a fresh listing, not a continuation
                            if (cursor == null) {
                                _latestTransactions.clear();
                            }

                            // Example: a fresh fetch of 20 leaves 20 cached; a follow-up fetch
                            // with the returned cursor that brings 20 more leaves 40.
                            _latestTransactions.addAll(fetchedTransactions);

                            // This overwrites the sent cursor, so the clear check above must run
                            // first.
                            this.cursor = transactionResult.getCursor();

                            // The listener gets only this page, not the whole cache.
                            controller.onTransactionsFetched(fetchedTransactions, cursor != null);

                        } else {
                            TransactionsController$Errors errors = new TransactionsController$Errors(response.error, response.errors);
                            controller.onFailure(new ObveFenError(ObveFenError.Type.ServerError, errors.getCode(), errors.getMessage(), errors.getRaw()));
                                return;
                        }

                    }


                } else {
                    TransactionsController$Errors errors = new TransactionsController$Errors(response.error, response.errors);
                    // Unlike the error branch above, the raw payload here is the whole response
                    // data.
                    controller.onFailure(new ObveFenError(ObveFenError.Type.ServerError, errors.getCode(), errors.getMessage(), response.getRawData()));
                }

            } catch (Exception e) {
                // This also catches exceptions thrown by the listener's own onTransactionsFetched
                // and reports them as this generic failure.
                controller.onFailure(new ObveFenError("Transaction Response Failed"));
            }
        }
    }

    @Override
    public void onRequestFailed(ObveFenError error, Object request) {
        TransactionsController$FromTransactionController controller = null;
        if (_managerListener != null && _managerListener.get() != null) {
            controller = (TransactionsController$FromTransactionController) _managerListener.get();
        }
        if (controller != null) {
            controller.onFailure(error);
        }
    }


    @Override
    public void baseURL(UrlBuilder builder) {
        builder.withUrl(":host/api/v1/apps/:appid/points/transactions");
    }

    public String getCursor() {
        return cursor;
    }


    public List<Transaction> getTransactions()
    {
        // The cache is dropped when the user has changed, so one user's transactions are not
        // handed to another. The live list is returned, not a copy, so later replies change what
        // callers hold.
        if (userIsChanged())
        {
            _latestTransactions.clear();
        }

        return _latestTransactions;

    }

}
