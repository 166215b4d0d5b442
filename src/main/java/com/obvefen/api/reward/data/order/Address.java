package com.obvefen.api.reward.data.order;

/**
 * Interface that provides read-only information about an address for an item purchased through an Order.  You should always treat this immutably.
 */
public interface Address
{

    /**
     * Interface that provides a way to fluently (and expressively) construct an Address object.
     */
    interface Builder
    {

        /**
         * Constructs the Address object with the information provided.
         *
         * @return The Address object that was constructed, or null if the address could not be created.
         */
        Address build();

        /**
         * @param addressee The name of the person associated with the address.
         * @return A reference to the Builder that used this method, useful for chaining method calls.
         */
        Builder addressee(String addressee);

        /**
         * @param street1 The street address of the address.
         * @return A reference to the Builder that used this method, useful for chaining method calls.
         */
        Builder street1(String street1);

        /**
         * @param street2 Additional (optional) free-form text that enhances the normal street address.
         * @return A reference to the Builder that used this method, useful for chaining method calls.
         */
        Builder street2(String street2);

        /**
         * @param city The city associated with the address.
         * @return A reference to the Builder that used this method, useful for chaining method calls.
         */
        Builder city(String city);

        /**
         * @param state_province The two or three character abbreviation of the US state or Canadian province for the address.
         * @return A reference to the Builder that used this method, useful for chaining method calls.
         */
        Builder state_province(String state_province);

        /**
         * @param postal_code The postal code for the address.
         * @return A reference to the Builder that used this method, useful for chaining method calls.
         */
        Builder postal_code(String postal_code);

        /**
         * @param country The two character ISO code for the country of the address.
         * @return A reference to the Builder that used this method, useful for chaining method calls.
         */
        Builder country(String country);
    }
}
