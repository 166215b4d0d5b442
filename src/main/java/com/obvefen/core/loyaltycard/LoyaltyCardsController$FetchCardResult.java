/*
 * Parses the loyalty_cards list of a reply into CoreLoyaltyCard objects in list order; the
 * controller copies them into its onLoyaltyCardsFetched callback.
 */
package com.obvefen.core.loyaltycard;

import com.obvefen.core.loyaltycard.data.CoreLoyaltyCard;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LoyaltyCardsController$FetchCardResult
{
    List<CoreLoyaltyCard> loyalty_cards;

    public LoyaltyCardsController$FetchCardResult(Map json)
    {
        loyalty_cards = new LinkedList<CoreLoyaltyCard>();
        // A missing key makes this loop throw, and onComplete's catch reports it.
        for(Map i : (List<Map>)json.remove("loyalty_cards"))
        {
            loyalty_cards.add(CoreLoyaltyCard.make(i));
        }
    }

    public static LoyaltyCardsController$FetchCardResult make(Map json)
    {
        return json == null ? null : new LoyaltyCardsController$FetchCardResult((Map)json);
    }
}
