/*
 * Turns a transactions reply map into its next-page cursor and a list of transactions, removing
 * both keys from the map; each list element goes through CoreTransaction.make.
 */
package com.obvefen.core.transaction;

import com.obvefen.api.transaction.data.Transaction;
import com.obvefen.core.transaction.data.CoreTransaction;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * TransactionResult from Transaction Controller
 */
@SuppressWarnings("unchecked")
class TransactionsController$TransactionResult {
    private final String cursor;
    private final List<Transaction> transactions = new LinkedList<>();

    public TransactionsController$TransactionResult(Map map) {
        this.cursor = (String) map.remove("cursor");

        // A reply without a transactions list leaves trans null, and the loop throws
        // NullPointerException, which TransactionsController reports as a generic failure.
        List<Map> trans = (List<Map>) map.remove("transactions");
        for (Map s : trans) {
            transactions.add(CoreTransaction.make(s));
        }

    }

    public static TransactionsController$TransactionResult make(Map map)
    {
        return map == null ? null : new TransactionsController$TransactionResult(map);
    }

    public List<Transaction> getTransactions() {
        // Returns a new ArrayList on each call, so callers can change it without affecting this
        // result.
        return transactions != null ? new ArrayList<>(transactions) : new ArrayList<Transaction>();
    }


    public String getCursor() {
        return cursor;
    }

}
