/*
 * Turns a retailer map into a read-only retailer. The known keys are removed from the map it is
 * given, and the remaining entries are kept as an unmodifiable extras view. Because the map is
 * changed in place, a retailer map nested inside a loyalty card record loses those keys there too.
 */
package com.obvefen.core.loyaltycard.data;

import com.obvefen.api.loyaltycard.data.Retailer;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.Map;

public class CoreRetailer implements Retailer {

    private String id;
    private String name;
    private String card;
    private String icon;
    private String image;
    private boolean linked;
    private final Map extras;


    public CoreRetailer(Map data) {
        this.id = CoreUtils.asString(data.remove("id"));
        this.name = (String) data.remove("name");
        // The card, icon and image values are cast directly, so absent keys give null and
        // non-string values throw.
        this.card = (String) data.remove("card");
        this.icon = (String) data.remove("icon");
        this.image = (String) data.remove("image");
        // The linked flag passes false to asBoolean as its fallback.
        this.linked = CoreUtils.asBoolean(data.remove("linked"), false);
        this.extras = Collections.unmodifiableMap(data);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCard() {
        return card;
    }

    @Override
    public String getIconURL() {
        return icon;
    }

    @Override
    public String getImageURL() {
        return image;
    }

    @Override
    public boolean isLinked() {
        return linked;
    }

    public static CoreRetailer make(Map data) {
        // Null input gives null, which lets CoreLoyaltyCard pass a missing nested map straight
        // through.
        return (data == null) ? null : new CoreRetailer(data);
    }
}
