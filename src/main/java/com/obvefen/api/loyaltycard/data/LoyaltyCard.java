package com.obvefen.api.loyaltycard.data;

/**
 * Interface definition for a loyalty card.
 */
public interface LoyaltyCard {

    /**
     * Id of the card.
     * @return card id
     */
    public String getID();

    /**
     * Number of the card.
     * @return card number
     */
    public String getCardNumber();


    /**
     * Retailer associated with the card.
     * @return retailer
     */
    public Retailer getRetailer();

    /**
     * The flag indicating whether the card has been linked or not.
     * @return <code>true</code> if the card has been linked
     */
    public boolean isLinked();

}
