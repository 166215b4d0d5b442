package com.obvefen.api.referral.data;

/**
 * Referral.Builder pattern
 */
public interface Referral$Builder {

    /**
     * Sets the source of this Referral
     * @param source Source as String
     * @return this for chaining
     */
    public Referral$Builder source(String source);

    /**
     * Set the origin of this Referral
     * @param origin Origin as String
     * @return this for chaining
     */
    public Referral$Builder origin(String origin);

    /**
     * If set, originating referral information will exist in messaging. This will pass back to you in event callbacks
     * @param clientData Referral information
     * @return this for chaining
     */
    public Referral$Builder clientData(String clientData);

    /**
     * Sets the referee Identifier (such as unique userID).
     * @param referee Identifier as String; user's unique Identifier.
     *                This will be the same as ObveFen.Listener.onRegistered
     *                success.getUser().getEmail()
     * @return this for chaining
     */
    public Referral$Builder referee(String referee);

    /**
     * Sets the user's email that was registered
     * @param email Email as String
     * @return this for chaining
     */
    public Referral$Builder email(String email);

    /**
     * Sets the user's phone number that was registered
     * @param phoneNumber Phone number as string
     * @return this for chaining
     */
    public Referral$Builder phoneNumber(String phoneNumber);

    /**
     * Builds and returns the Referral Object
     * @return Object referral
     */
    public Referral build();
}
