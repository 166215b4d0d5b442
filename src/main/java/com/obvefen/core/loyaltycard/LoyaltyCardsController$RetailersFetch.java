/*
 * Supplies the optional zip query for a retailer lookup: "94105" gives "zip=94105", while a null
 * or empty zip gives an empty string.
 */
package com.obvefen.core.loyaltycard;

import com.obvefen.net.request.ParamsProvider;

class LoyaltyCardsController$RetailersFetch implements ParamsProvider
{
    private final String zip;
    final LoyaltyCardsController controller;

    public LoyaltyCardsController$RetailersFetch(LoyaltyCardsController controller, String zip)
    {
        this.controller = controller;
        this.zip = zip;
    }

    @Override
    public String toParams()
    {
        return zip != null && !zip.isEmpty() ? String.format("zip=%s", zip) : "";
    }
}
