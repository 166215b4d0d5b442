/*
 * Parses the loyalty_transactions list of a reply into CoreLoyaltyCardTransaction objects.
 */
package com.obvefen.core.loyaltycard;

import com.obvefen.api.loyaltycard.data.LoyaltyCardTransaction;
import com.obvefen.core.loyaltycard.data.CoreLoyaltyCardTransaction;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LoyaltyCardsController$FetchTransactionsResult
{
    List<LoyaltyCardTransaction> transactions;
    public LoyaltyCardsController$FetchTransactionsResult(Map json)
    {
        transactions = new LinkedList<LoyaltyCardTransaction>();
        // Entries keep reply order because each is appended to the linked list; a missing key
        // makes this loop throw.
        for(Map i : (List<Map>)json.remove("loyalty_transactions"))
        {
            transactions.add(CoreLoyaltyCardTransaction.make(i));
        }
    }

    /**
     * Returns the internal list itself; onComplete wraps it as unmodifiable before the listener
     * sees it.
     */
    public List getTransactions()
    {
        return transactions;
    }

    public static LoyaltyCardsController$FetchTransactionsResult make(Map json)
    {
        return json == null ? null : new LoyaltyCardsController$FetchTransactionsResult((Map)json);
    }
}
