/*
 * Carries the id of the card to unlink; toParams adds no query, and baseURL reads getCardID to put
 * the id at the end of the loyalty_links path.
 */
package com.obvefen.core.loyaltycard;

import com.obvefen.net.request.ParamsProvider;

class LoyaltyCardsController$UnlinkCard implements ParamsProvider
{
    final LoyaltyCardsController controller;
    private final String cardID;

    public LoyaltyCardsController$UnlinkCard(LoyaltyCardsController controller, String cardID)
    {
        this.controller = controller;
        this.cardID     = cardID;
    }

    @Override
    public String toParams()
    {
        return null;
    }

    public String getCardID()
    {
        return cardID;
    }
}
