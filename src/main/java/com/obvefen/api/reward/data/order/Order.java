package com.obvefen.api.reward.data.order;

import java.util.Map;

/**
 * Interface that provides read-only information about an order.  You should always treat this immutably.
 */
public interface Order {

    /**
     * @return The unique identifier of the order.
     */
    String getID();

    /**
     * @return Human-readable name for the item being ordered.
     */
    String getName();

    /**
     * @return Detailed description of the order that tells the user what they can expect when it is redeemed.
     */
    String getDescription();

    /**
     * @return URL to the image of the item.
     */
    String getLogoURL();

    /**
     * @return The unique identifier of the offer that was used to order this item.
     */
    String getOfferID();

    /**
     * @return The number of points subtracted for the purchase of this order.
     */
    int getPoints();

    /**
     * @return The time when the order was created, represented in ISO 8601 timestamp format.
     */
    String getCreatedAt();

    /**
     * @return The time the order was created, represented in the local time of the user.
     */
    String getCreatedTime();

    /**
     * @return The number of items associated with this order.
     */
    int getQuantity();

    /**
     * @return The status of the order.
     */
    OrderStatus getStatus();

    /**
     * @return Unique identifier of the user that ordered this item.
     */
    String getUserID();

    /**
     * @return Information about the user to which this order was credited.
     */
    User getUser();

    /**
     * @return Physical shipping address that the item should be sent to when redeemed.
     */
    Address getShippingAddress();

    /**
     * @return Arbitrary data associated with this object.
     */
    Map<String, Object> getData();

    /**
     * Enumeration representing the statuses of an order.
     */
    enum OrderStatus
    {

        /**
         * Indicates that the order has been approved for redemption.
         */
        APPROVED,

        /**
         * Indicates that the order has been rejected and will not be redeemed.
         */
        REJECTED,

        /**
         * Indicates that the order is still being processed as a redemption.
         */
        PENDING,

        /**
         * Indicates that an error occurred when trying to process the order for redemption.
         */
        REDEMPTION_ERROR,

        /**
         * Callers switching on OrderStatus need a case for UNKNOWN alongside the four documented
         * statuses, because it has no documented meaning of its own.
         */
        UNKNOWN
    }

    /**
     * Interface that provides read-only information about the user that redeemed the order.  You should always treat this immutably.
     */
    interface User
    {

        /**
         * @return The unique identifier of the user associated with this order.
         */
        String getID();

        /**
         * @return The number of points available to this user at present time.
         */
        int getAvailablePoints();

        /**
         * @return The number of test points available to this user at present time.
         */
        int getTestPoints();
    }
}
