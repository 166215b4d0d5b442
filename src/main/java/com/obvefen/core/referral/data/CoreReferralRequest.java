/*
 * Bundles a referrer with a list of referrals and validates that list before it is sent:
 * checkRequest returns null when the list is valid, or a message describing the first problem
 * found.
 */
package com.obvefen.core.referral.data;

import com.obvefen.api.referral.data.Referral;
import com.obvefen.api.referral.data.ReferralRequest;
import com.obvefen.api.referral.data.ReferralRequest$Builder;
import com.obvefen.core.CoreUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Referral request holding a referrer and its referrals.
 */
public class CoreReferralRequest implements ReferralRequest {

    public static class Builder implements ReferralRequest$Builder {
        String _referrer;
        List<Referral> _referrals;

        @Override
        public ReferralRequest$Builder referrer(String referrer) {
            this._referrer = referrer;
            return this;
        }

        @Override
        public ReferralRequest$Builder referrals(List<Referral> referrals) {
            this._referrals = referrals;
            return this;
        }

        @Override
        public ReferralRequest build() {
            return new CoreReferralRequest(this);
        }
    }

    private final String referrer;
    private final List<Referral> referrals;

    /**
     * Keeps the builder's list reference itself, so changes made to that list after build are seen
     * by checkRequest.
     */
    public CoreReferralRequest(CoreReferralRequest.Builder builder) {
        this.referrer = builder._referrer;
        this.referrals = builder._referrals;
    }

    @Override
    public String checkRequest() {
        // A null or empty list fails first, before any email checks.
        if (referrals == null || referrals.size() <= 0) {
            return "There are no referrals in request";
        }

        Set emails = new HashSet();

        for (Referral referral : referrals) {
            // Stops at the first referral whose email CoreUtils.isNotEmpty rejects; later entries
            // are not checked.
            if (!CoreUtils.isNotEmpty(referral.getEmail())) {
                return "Missing email address";
            } else if (emails.contains(referral.getEmail())) {
                return String.format("Duplicate email address: %s", referral.getEmail());
            } else {
                emails.add(referral.getEmail());
            }
        }

        return null;
    }
}
