/*
 * Holds the card number and retailer id sent when linking a card, nested as loyalty_card inside
 * LinkCardFetch; the transient back-reference is skipped by Java and Gson default serialization,
 * leaving only the two strings.
 */
package com.obvefen.core.loyaltycard;

class LoyaltyCardsController$LinkCardFetch$LoyaltyCardsFetch
{
    private final String card_number;
    private final String retailer_id;
    final transient LoyaltyCardsController$LinkCardFetch linkCardFetch;

    public LoyaltyCardsController$LinkCardFetch$LoyaltyCardsFetch(
            LoyaltyCardsController$LinkCardFetch linkCardFetch,
            String                               _card_number,
            String                               _retailer_id)
    {
        this.linkCardFetch = linkCardFetch;
        this.card_number   = _card_number;
        this.retailer_id   = _retailer_id;
    }
}
