/*
 * Request kind that tags transaction fetches so their replies are recognized.
 */
package com.obvefen.core.transaction;

import com.obvefen.net.request.RequestKind;

public enum TransactionsController$TRANSACTION_KINDS implements RequestKind {
    FETCH_TRANSACTIONS
}
