package com.obvefen.api.loyaltycard.data;

/**
 * Interface definition for a card transaction.
 * <p>
 *     This object represents a card transaction details.
 * </p>
 */
public interface LoyaltyCardTransaction {

    /**
     * id of the card transaction.
     * @return transaction id
     */
    public String getID();

    /**
     * date of the card transaction.
     * @return date
     */
    public String getDate();

    /**
     * description of the card transaction.
     * @return description
     */
    public String getDescription();

    /**
     * name of the card transaction product.
     * @return product name
     */
    public String getName();

    /**
     * points of the card transaction product.
     * @return points
     */
    public int getPoints();

    /**
     * quantity of the card transaction product.
     * @return quantity
     */
    public int getQuantity();

    /**
     * price of the card transaction product.
     * @return price
     */
    public double getPrice();

    /**
     * created time of the card transaction.
     * @return created time
     */
    public String getCreatedTime();

    /**
     * updated time of the card transaction.
     * @return updated time
     */
    public String getUpdatedTime();

}
