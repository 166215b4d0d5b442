/*
 * TransactionsController casts its manager listener to this type; it receives each fetched page
 * and whether a next-page cursor came back.
 */
package com.obvefen.core.transaction;

import com.obvefen.api.transaction.data.Transaction;
import com.obvefen.core.controller.ManagerListener;

import java.util.List;

public interface TransactionsController$FromTransactionController extends ManagerListener {

    void onTransactionsFetched( List<Transaction> fetchedTransactions, boolean isMoreTransactionsAvailable);
}
