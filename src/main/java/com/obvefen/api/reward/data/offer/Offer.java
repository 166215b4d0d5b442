package com.obvefen.api.reward.data.offer;

import java.util.List;
import java.util.Map;

/**
 * Interface that provides read-only information about an offer that can be purchased through the API.  You should always treat this immutably.
 */
public interface Offer
{

    /**
     * @return The unique identifier of the offer.
     */
    String getID();

    /**
     * @return Human-readable name for the offer.
     */
    String getName();

    /**
     * @return Human-readable description of the offer.
     */
    String getDescription();

    /**
     * @return Human-readable terms and conditions of the offer.  This may be {@code null}.
     */
    String getTerms();

    /**
     * @return URL to the image of the item.
     */
    String getLogoURL();

    /**
     * @return The time when the offer becomes active, represented in ISO 8601 timestamp format.
     */
    String getStartTime();

    /**
     * @return The time when the offer is no longer available, represented in ISO 8601 timestamp format.
     */
    String getEndTime();

    /**
     * @return The type of offer (physical, digital, sweepstakes, etc.) An offer of a given type is redeemed using an Order of the matching type.
     */
    String getType();

    /**
     * @return The number of points required to purchase the offer.
     */
    int getPoints();

    /**
     * @return The status of an offer with respect to the currently logged in user (or anonymous).  The status determines which actions are required to purchase (or redeem) an offer.
     */
    OfferStatus getStatus();

    /**
     * @return The type of skill challenge required to verify the redemption request.
     */
    String getTier();

    /**
     * @return List of offer options that may be used during redemption.
     */
    List<Offer> getOptions();

    /**
     * @return Flag indicating whether or not this offer is featured, and should be displayed prominently during the offer discovery, purchase and redemption flows.
     */
    boolean isFeatured();

    /**
     * @return Arbitrary data associated with this object.
     */
    Map<String, Object> getData();

    /**
     * @return Relative integer weight that is used when determining the order of the offers in the list returned by the OfferListRequest.
     */
    int getWeight();

    /**
     * @return Determines whether the token indicated by getTier() requires a skill challenge, or whether it can be acquired via simple verification.
     */
    boolean isSkillChallengeRequired();

    /**
     * Enumeration representing the possible states of an offer with respect to the currently logged in user.
     */
    enum OfferStatus
    {

        /**
         * Indicates that the offer is available for redemption, and the user meets all of the criteria needed to redeem it.
         */
        AVAILABLE,

        /**
         * Indicates that the offer is available for redemption, but it requires a verification step before the user is allowed to do so.
         */
        VERIFICATION_REQUIRED,

        /**
         * Indicates that the offer requires registration at the target site before the user is allowed to redeem it.
         */
        REGISTRATION_REQUIRED,

        /**
         * Indicates that the offer is not available to be redeemed, and the user does not meet all of the criteria needed to be verified.
         */
        NOT_QUALIFIED,

        /**
         * Indicates that the user does not have enough points to redeem the offer.
         */
        INSUFFICIENT_POINTS,

        /**
         * Indicates that the offer cannot be redeemed until the user has registered.
         */
        USER_REQUIRED,

        /**
         * Callers switching on OfferStatus need a case for UNKNOWN as well as the six documented
         * states, because it has no documented meaning of its own.
         */
        UNKNOWN
    }
}
