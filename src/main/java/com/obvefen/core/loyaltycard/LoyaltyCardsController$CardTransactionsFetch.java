/*
 * Builds the query string for a transactions request from a limit and a page number.
 */
package com.obvefen.core.loyaltycard;

import com.obvefen.net.request.ParamsProvider;

class LoyaltyCardsController$CardTransactionsFetch implements ParamsProvider
{
    final LoyaltyCardsController controller;
    private final int _limit, _page;

    public LoyaltyCardsController$CardTransactionsFetch(LoyaltyCardsController controller, int limit, int page)
    {
        this.controller = controller;
        this._limit     = limit;
        this._page      = page;
    }

    @Override
    public String toParams()
    {
        // Zero or negative values are left out: limit 20 and page 2 give "limit=20&page=2", limit
        // 0 and page 3 give "page=3", and neither positive gives null.
        if((_limit > 0) && (_page > 0))
        {
            return String.format("limit=%d&page=%d", _limit, _page);
        }
        else if(_limit > 0)
        {
            return String.format("limit=%d", _limit);
        }
        else if(_page > 0)
        {
            return String.format("page=%d", _page);
        }
        else
        {
            return null;
        }
    }
}
