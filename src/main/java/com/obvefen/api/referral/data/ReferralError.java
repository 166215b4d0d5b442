package com.obvefen.api.referral.data;

import com.obvefen.api.ObveFenError;

/**
 * Represents an error when returning from a server in a referral event
 */
public interface ReferralError {


    /**
     * Get the appropriate ObveFen Error
     * @return ObveFenError object
     */ 
    public ObveFenError getError();


    /**
     * Get the respective Referral object
     * @return referral object that already exists and updated with VOIDED status
     */
    public Referral getReferral();

}
