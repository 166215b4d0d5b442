/*
 * Callbacks the loyalty card controller's listener must implement: onComplete casts its manager
 * listener to this type and calls one method per successful request kind, while failures go to the
 * inherited onFailure.
 */
package com.obvefen.core.loyaltycard;

import com.obvefen.api.loyaltycard.data.LoyaltyCard;
import com.obvefen.api.loyaltycard.data.LoyaltyCardTransaction;
import com.obvefen.api.loyaltycard.data.Retailer;
import com.obvefen.core.controller.ManagerListener;

import java.util.List;

public interface LoyaltyCardsController$FromCardLinkingController extends ManagerListener
{
    void onLoyaltyCardsFetched(List<LoyaltyCard> data);

    void onRetailersFetched(List<Retailer> data);

    void onLoyaltyCardLinked(String id);

    void onLoyaltyCardUnlinked();

    void onLoyaltyCardTransactionsFetched(List<LoyaltyCardTransaction> transactionList);
}
