package com.obvefen.api.referral.data;

import java.util.List;

/**
 * ReferralRequest$Builder is used to build a ReferralRequest
 */
public interface ReferralRequest$Builder {

    /**
     * Sets the referrer by id, displayName or email response from Google Authentication
     * @param jsonString JsonString of Google Account as obtained through AccountManager
     *                   Example: AccountManager.get(context).getAccountsByType("com.google");
     * @return this for chaining.
     */
    public ReferralRequest$Builder referrer(String jsonString);

    /**
     * Adds a list of referrals to a request. This list object can be any size
     * @param referrals List referral objects method should converts into a list of ReferralRequest objects
     * @return this for chaining.
     */
    public ReferralRequest$Builder referrals(List<Referral> referrals);

    /**
     * Builds and returns the ReferralRequest Object
     * @return Object ReferralRequest
     */
    public ReferralRequest build();

}
