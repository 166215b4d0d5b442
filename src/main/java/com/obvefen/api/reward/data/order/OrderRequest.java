package com.obvefen.api.reward.data.order;

/**
 * Interface that provides read-only information about an OrderRequest.  You should always treat this immutably.
 */
public interface OrderRequest
{

    /**
     * @return The unique identifier of the order request.
     */
    String getOrderID();

    /**
     * Interface that provides a way to fluently (and expressively) construct an OrderRequest object.
     */
    interface Builder
    {

        /**
         * Constructs the OrderRequest object with the information provided.
         *
         * @return The OrderRequest object that was constructed, or null if the order request could not be constructed.
         */
        OrderRequest build();

        /**
         * Sets the address to use for the order.
         *
         * @param address The address to use for the order request.
         * @return The Builder that is being used, to make chaining of the method calls easier.
         */
        Builder address(Address address);

        /**
         * Sets the email address to use for the order.
         *
         * @param email The email address to use for the order request.
         * @return The Builder that is being used, to make chaining of the method calls easier.
         */
        Builder email(String email);

        /**
         * Sets the IP address to use for the order.
         *
         * @param ip The IP address to use for the order request.
         * @return The Builder that is being used, to make chaining of the method calls easier.
         */
        Builder ip(String ip);

        /**
         * Sets the skill challenge ID to use for the order request.  This only works if you previously redeemed a tier token for the offer being
         * redeemed.
         *
         * @param challengeID The skill challenge ID to use for the order request.
         * @return The Builder that is being used, to make chaining of the method calls easier.
         */
        Builder challengeID(String challengeID);
    }
}
