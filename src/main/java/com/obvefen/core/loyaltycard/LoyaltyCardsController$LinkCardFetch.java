/*
 * Request object for linking a loyalty card: linkLoyaltyCard posts it with the LINK_CARD kind, and
 * its card details sit in the loyalty_card field rather than in the query string.
 */
package com.obvefen.core.loyaltycard;

import com.obvefen.net.request.ParamsProvider;

class LoyaltyCardsController$LinkCardFetch implements ParamsProvider
{
    final transient LoyaltyCardsController                     controller;
    final LoyaltyCardsController$LinkCardFetch$LoyaltyCardsFetch loyalty_card;

    public LoyaltyCardsController$LinkCardFetch(LoyaltyCardsController _controller,
                                                String                 _card_number,
                                                String                 _retailer_id)
    {
        this.controller = _controller;
        this.loyalty_card = new LoyaltyCardsController$LinkCardFetch$LoyaltyCardsFetch(this,
                                                                                       _card_number,
                                                                                       _retailer_id);
    }

    @Override
    public String toParams()
    {
        // No query parameters; the card number and retailer id travel only in this object's
        // fields.
        return null;
    }
}
