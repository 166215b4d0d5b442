/*
 * Wraps one loyalty card transaction map in a read-only object. Each known field is removed from
 * the map into a final field, and the leftover entries stay behind as an unmodifiable extras view.
 * The getters return the stored values unchanged.
 */
package com.obvefen.core.loyaltycard.data;

import com.obvefen.api.loyaltycard.data.LoyaltyCardTransaction;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.Map;

public class CoreLoyaltyCardTransaction implements LoyaltyCardTransaction {

    private final String id;
    private final String name;
    private final String description;
    private final double price;
    private final int quantity;
    private final String transaction_datetime;
    private final int points;
    private final String created_at;
    private final String updated_at;
    private final Map extras;

    public CoreLoyaltyCardTransaction(Map data) {
        this.id = CoreUtils.asString(data.remove("id"));
        // The text fields are plain casts, so a missing key gives null and a non-string value
        // throws ClassCastException.
        this.name = (String) data.remove("name");
        this.description = (String) data.remove("description");
        // The price is unboxed from a Double with no fallback. A missing price throws
        // NullPointerException, and a price stored as another number type, such as an Integer,
        // throws ClassCastException.
        this.price = (Double) data.remove("price");
        // Unlike price, quantity and points pass 0 to asInt as their fallback.
        this.quantity = CoreUtils.asInt(data.remove("quantity"), 0);
        this.transaction_datetime = (String) data.remove("transaction_datetime");
        this.points = CoreUtils.asInt(data.remove("points"), 0);
        this.created_at = (String) data.remove("created_at");
        this.updated_at = (String) data.remove("updated_at");
        this.extras = Collections.unmodifiableMap(data);
    }

    public static LoyaltyCardTransaction make(Map data) {
        // Null input gives null instead of throwing, and the result is typed as the interface.
        return (data == null) ? null : new CoreLoyaltyCardTransaction(data);
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getDate() {
        // The date is the raw transaction_datetime string as received; it is not parsed.
        return transaction_datetime;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getPoints() {
        return points;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCreatedTime() {
        return created_at;
    }

    @Override
    public String getUpdatedTime() {
        return updated_at;
    }
}
