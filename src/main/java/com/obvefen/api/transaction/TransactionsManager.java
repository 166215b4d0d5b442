/*
 * Lets apps fetch point transactions without talking to the controller directly: each fetch call
 * hands the request to a TransactionsController built with this manager as its callback target,
 * and returns at once. The controller later calls onTransactionsFetched or onFailure here, and
 * each result is posted through the inherited handler to the registered TransactionsListener.
 */
package com.obvefen.api.transaction;

import android.util.Log;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.transaction.data.Transaction;
import com.obvefen.core.controller.ManagerBase;
import com.obvefen.core.SessionContext;
import com.obvefen.core.transaction.TransactionsController;
import com.obvefen.core.transaction.TransactionsController$FromTransactionController;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TransactionsManager extends ManagerBase implements TransactionsController$FromTransactionController {
    private static final String TAG = "ObveFen.Transaction";
    private final TransactionsController _transactionController;

    /**
     * A null context throws, so every instance that is built has a controller.
     */
    public TransactionsManager(SessionContext context) {
        if (context == null) {
            _transactionController = null;
            throw new IllegalStateException("Can't call constructor.  Get from ObveFen");
        }
        _transactionController = new TransactionsController(this);
    }

    /**
     * Passes null dates and -1 to the controller, which decides how to read them.
     */
    public boolean fetchTransactions() {
        return fetchTransactions(null, null, -1);
    }


    /**
     * True means the request was handed on, not that it succeeded; the outcome arrives later
     * through the callbacks below.
     */
    public boolean fetchTransactions(Date from, Date to, int maxRecords) {

        if(_transactionController == null) {
            Log.e(TAG, "Failed! Please make sure to get transactions manager from ObveFen class.");
            return false;
        }
        else {
            _transactionController.fetchTransactions(from, to, maxRecords, null);
            return true;
        }
    }

    public boolean fetchMoreTransactions() {

        if(_transactionController == null) {
            Log.e(TAG, "Failed! Please make sure to get transactions manager from ObveFen class.");
            return false;
        }
        else {
            _transactionController.fetchMoreTransactions();
            return true;
        }
    }


    /**
     * Returns a read-only view of the controller's list, so callers cannot change it but may see
     * later changes the controller makes.
     */
    public List<Transaction> getTransactions() {

        if(_transactionController == null) {
            Log.e(TAG, "Failed! Please make sure to get transactions manager from ObveFen class.");
            return null;
        }
        else {
            return Collections.unmodifiableList(_transactionController.getTransactions());
        }
    }

    @Override
    public void onTransactionsFetched(final List<Transaction> transactions, final boolean hasMore) {
        // Delivery is posted to the handler rather than made on the calling thread. The listener
        // is looked up only when the task runs, so if its reference is empty by then, the result
        // is dropped. The registered listener must be a TransactionsListener, or the cast throws.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (_developerListener != null && _developerListener.get() != null) {
                    ((TransactionsListener) _developerListener.get())
                            .onTransactionsFetched(Collections.unmodifiableList(transactions), hasMore);
                }
            }
        });
    }

    @Override
    public void onFailure(final ObveFenError e) {
        // Failures take the same posted path and the same listener checks as fetched results.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (_developerListener != null && _developerListener.get() != null) {
                    ((TransactionsListener) _developerListener.get()).onFailure(e);
                }
            }
        });
    }
}
