package com.obvefen.api.loyaltycard.data;

/**
 * Interface definition for a retailer.
 */
public interface Retailer {

    /**
     * Name of the retailer.
     * @return displayable name
     */
    public String getName();

    /**
     * Id of the retailer.
     * @return retailer id
     */
    public String getId();

    /**
     * Name of the retailer card.
     * @return displayable name
     */
    public String getCard();

    /**
     * URL to retailer icon.
     * @return URL
     */
    public String getIconURL();

    /**
     * URL to retailer image.
     * @return URL
     */
    public String getImageURL();

    /**
     * The flag indicating whether a card has been linked to the retailer or not.
     * @return <code>true</code> if a card has been linked
     */
    public boolean isLinked();
}
