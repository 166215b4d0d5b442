/*
 * Builds a read-only loyalty card from a raw map. The id and card number are removed from the map,
 * the nested retailer map becomes a retailer object, and the remaining keys are kept as an
 * unmodifiable extras view.
 */
package com.obvefen.core.loyaltycard.data;

import com.obvefen.api.loyaltycard.data.LoyaltyCard;
import com.obvefen.api.loyaltycard.data.Retailer;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.Map;

public class CoreLoyaltyCard implements LoyaltyCard {

    private String id;
    private String card_number;
    private Retailer retailer;
    private final Map extras;

    public CoreLoyaltyCard(Map data) {
        this.id = CoreUtils.asString(data.remove("id"));
        this.card_number = CoreUtils.asString(data.remove("card_number"));
        // The retailer entry is read with get, not removed, so it stays in extras. CoreRetailer
        // removes its own keys from that same nested map. A missing entry gives a null retailer.
        this.retailer = CoreRetailer.make((Map) data.get("retailer"));
        // unmodifiableMap is a view over the caller's map, so later changes to that map still show
        // through extras.
        this.extras = Collections.unmodifiableMap(data);
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getCardNumber() {
        return card_number;
    }

    @Override
    public Retailer getRetailer() {
        return this.retailer;
    }

    @Override
    public boolean isLinked() {
        // A card without a retailer is never linked.
        return retailer != null && retailer.isLinked();
    }

    public static CoreLoyaltyCard make(Map data) {
        return (data == null) ? null : new CoreLoyaltyCard(data);
    }
}
