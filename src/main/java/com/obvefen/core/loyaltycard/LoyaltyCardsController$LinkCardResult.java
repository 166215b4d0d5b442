/*
 * Wraps a link-card reply: the loyalty_card entry is parsed into an ILoyaltyCard and the whole map
 * is kept as an unmodifiable view in extras.
 */
package com.obvefen.core.loyaltycard;

import java.util.Collections;
import java.util.Map;

class LoyaltyCardsController$LinkCardResult
{
    LoyaltyCardsController$LinkCardResult$ILoyaltyCard loyalty_card;
    private final Map extras;

    public LoyaltyCardsController$LinkCardResult(Map json)
    {
        // Read with get, so loyalty_card is still present in extras.
        this.loyalty_card = LoyaltyCardsController$LinkCardResult$ILoyaltyCard.make((Map)json.get("loyalty_card"));
        this.extras = Collections.unmodifiableMap(json);
    }

    public static LoyaltyCardsController$LinkCardResult make(Map json)
    {
        return json == null ? null : new LoyaltyCardsController$LinkCardResult((Map)json);
    }
}
