package com.obvefen.api.referral.data;

/**
 * Referral's information status
 */
public enum Referral$ReferralStatus {

    /**
     * Referral is in a pending state because no information has been provided.
     */
    PENDING,

    /**
     * A visit of the referral hasn't happened.
     * For referral of type MOBILE_SDK_CODE, this field is set when confirmation dialog is shown.
     */
    ENGAGED,

    /**
     * Referral has successfully registered.
     */
    REGISTERED,

    /**
     * Referral has successfully converted. This field happens when reward is given to referee.
     */
    CONVERTED,

    /**
     * Referral has reached reward limit for that period. This field only set with referral of type MOBILE_SDK_CODE.
     */
    LIMIT_PERIOD,

    /**
     * Referral has reached maximum reward limit. This field only set with referral of type MOBILE_SDK_CODE.
     */
    LIMIT_LIFETIME,

    /**
     * Referral has failed for some reason. This field only used when referrals is returned with an error.
     * Developer should look into ReferralError object to check for error code.
     */
    VOIDED,

    /**
     * For debugging. Should never occurs
     */
    UNKNOWN,
}
