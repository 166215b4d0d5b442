/*
 * Reads the loyalty_card object of a link reply; onComplete uses only its id, which it passes to
 * onLoyaltyCardLinked.
 */
package com.obvefen.core.loyaltycard;

import com.obvefen.api.loyaltycard.data.Retailer;
import com.obvefen.core.CoreUtils;
import com.obvefen.core.loyaltycard.data.CoreRetailer;

import java.util.Map;

class LoyaltyCardsController$LinkCardResult$ILoyaltyCard
{
    private final String   card_number;
    private final Retailer retailer;
    String id;

    public LoyaltyCardsController$LinkCardResult$ILoyaltyCard(Map json)
    {
        this.id          = (String)CoreUtils.asString(json.remove("id"));
        this.card_number = (String)CoreUtils.asString(json.remove("card_number"));
        // Retailer is read with get rather than remove, so the key stays in json.
        this.retailer    = CoreRetailer.make((Map)json.get("retailer"));
    }

    public static LoyaltyCardsController$LinkCardResult$ILoyaltyCard make(Map json)
    {
        return json == null ? null : new LoyaltyCardsController$LinkCardResult$ILoyaltyCard(json);
    }
}
