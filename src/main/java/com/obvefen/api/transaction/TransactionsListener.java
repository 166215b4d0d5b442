/*
 * Callbacks a registered listener receives when a transaction fetch ends, with the fetched
 * transactions or an error.
 */
package com.obvefen.api.transaction;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.transaction.data.Transaction;
import com.obvefen.core.controller.DeveloperListener;

import java.util.List;

public interface TransactionsListener extends DeveloperListener {
    void onTransactionsFetched(List<Transaction> transactions, boolean hasMore);

    void onFailure(ObveFenError error);
}
