package com.obvefen.api.loyaltycard;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.loyaltycard.data.LoyaltyCard;
import com.obvefen.api.loyaltycard.data.LoyaltyCardTransaction;
import com.obvefen.api.loyaltycard.data.Retailer;
import com.obvefen.core.controller.DeveloperListener;

import java.util.List;

/**
 * Interface definition for loyalty card API callbacks.
 */
public interface LoyaltyCardsListener extends DeveloperListener {

    /**
     * Called after a retailers request has completed.
     * @param retailers the list of retailers or empty list if there are no retailers
     */
    public void onRetailersFetched(List<Retailer> retailers);

    /**
     * Called after a linking request has completed.
     * @param cardId identifies the linked card
     */
    public void onLoyaltyCardLinked(String cardId);

    /**
     * Called after an unlinking request has completed.
     */
    public void onLoyaltyCardUnlinked();

    /**
     * Called after a card list request has completed.
     * @param cards the list of cards for current user
     */
    public void onLoyaltyCardsFetched(List<LoyaltyCard> cards);

    /**
     * Called after a card transactions list request has completed.
     * @param transactions the list of loyalty card transactions for current user
     */
    public void onLoyaltyCardTransactionsFetched(List<LoyaltyCardTransaction> transactions);

    /**
     * Called when an error occurred during a request.
     * @param error the error details
     */
    public void onFailure(ObveFenError error);
}
