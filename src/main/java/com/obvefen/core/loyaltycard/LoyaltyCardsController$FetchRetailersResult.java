/*
 * Parses the retailers list of a reply into CoreRetailer objects and also takes the data entry out
 * of the map.
 */
package com.obvefen.core.loyaltycard;

import com.obvefen.api.loyaltycard.data.Retailer;
import com.obvefen.core.loyaltycard.data.CoreRetailer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LoyaltyCardsController$FetchRetailersResult
{
    List<CoreRetailer>       retailers;
    private HashMap<String, Object> data;

    public LoyaltyCardsController$FetchRetailersResult(Map json)
    {
        retailers = new LinkedList<CoreRetailer>();
        // The retailers key must hold a list of maps; if it is missing the loop throws and
        // onComplete's catch reports the failure.
        for(Map i : (List<Map>)json.remove("retailers"))
        {
            retailers.add(CoreRetailer.make((Map)i));
        }
        data = (HashMap<String, Object>)json.remove("data");
    }

    public List<Retailer> getRetailers()
    {
        // Returns a fresh list on each call, so callers can change it without touching retailers.
        List<Retailer> returns = new ArrayList<Retailer>(retailers);
        return returns;
    }

    static LoyaltyCardsController$FetchRetailersResult make(Map json)
    {
        return json == null ? null : new LoyaltyCardsController$FetchRetailersResult((Map)json);
    }
}
