/*
 * Request kinds the loyalty card controller uses to choose each URL path and to route each reply.
 */
package com.obvefen.core.loyaltycard;

import com.obvefen.net.request.RequestKind;

public enum LoyaltyCardsController$CARD_LINKING_KINDS  implements RequestKind
{
    FETCH_RETAILER,
    LINK_CARD,
    FETCH_CARDS,
    UNLINK_CARD,
    FETCH_TRANSACTIONS;

}
