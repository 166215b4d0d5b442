package com.obvefen.api.referral.data;

/**
 * This request object contains the array of byte buffers from Android messaging
 */
public interface ReferralRequest {

    /**
     * Checks this request.
     * @return result of the check as String
     */
    public String checkRequest();
}
