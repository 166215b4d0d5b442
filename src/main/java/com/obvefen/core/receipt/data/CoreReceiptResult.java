/*
 * Represents one line item of a receipt result, built from a response map whose id, description,
 * name, price, quantity and point keys are removed as they are read. It has no setters and is
 * normally created through make, which passes a null map back as null.
 */
package com.obvefen.core.receipt.data;

import com.obvefen.api.receipt.data.ReceiptResult;
import com.obvefen.core.CoreUtils;

import java.util.Locale;
import java.util.Map;

public class CoreReceiptResult implements ReceiptResult {

    private String id;
    private String description;
    private String name;
    private double price;
    private int quantity;
    private int point;

    public CoreReceiptResult(final Map map) {
        id = CoreUtils.asString(map.remove("id"));
        description = (String) map.remove("description");
        name = (String) map.remove("name");
        // price has no fallback: a missing value makes unboxing throw NullPointerException, and a
        // number stored as another type makes the cast throw ClassCastException.
        price = (Double) map.remove("price");
        quantity = CoreUtils.asInt(map.remove("quantity"), 0);
        point = CoreUtils.asInt(map.remove("point"), 0);
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public int getPoint() {
        return point;
    }

    @Override
    public String toString() {
        // e.g. id 7, name Milk, price 2.5, quantity 2 and point 10 give "7 - Name: Milk, Price:
        // 2.50, Qty: 2, Pts: 10".
        return String.format(Locale.US, "%s - Name: %s, Price: %.2f, Qty: %d, Pts: %d", this.id, this.name, this.price, this.quantity, this.point);
    }

    public static ReceiptResult make(Map map) {
        return (map == null) ? null : new CoreReceiptResult(map);
    }

}
