/*
 * Holds one referral, built either from a decoded response map or from a client-side builder. The
 * map constructor takes each known key out of the map with remove, so whatever is left afterwards
 * becomes the read-only extras view. The builder path fills only the contact and tracking strings,
 * leaving id, status, timestamps and points at their defaults. Status is kept as the raw string
 * and is turned into the API enum only when getStatus is called.
 */
package com.obvefen.core.referral.data;

import com.obvefen.api.referral.data.Referral;
import com.obvefen.api.referral.data.Referral$Builder;
import com.obvefen.api.referral.data.Referral$ReferralStatus;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.Map;

public class CoreReferral implements Referral {

    private String id;
    private String referee;
    private String email;
    private String tel;
    private String origin;
    private String source;
    private String client_data;
    /**
     * Raw status string as received; getStatus maps it on every call, so an unrecognised or absent
     * value surfaces as UNKNOWN rather than failing at construction.
     */
    private String status;
    /**
     * The five *_at fields keep whatever strings the map held, with no parsing or format check
     * here, so their getters return them verbatim or null.
     */
    private String pending_at;
    private String engaged_at;
    private String registered_at;
    private String converted_at;
    private String voided_at;
    private int conversion_points;
    /**
     * Holds the keys the constructor did not remove; it wraps the same map the caller passed in,
     * so later changes the caller makes to that map show through.
     */
    private Map extras;

    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public String getReferee() {
        return this.referee;
    }

    @Override
    public String getEmail() {
        return this.email;
    }

    @Override
    public String getPhoneNumber() {
        return this.tel;
    }

    @Override
    public String getOrigin() {
        return this.origin;
    }

    @Override
    public String getSource() {
        return this.source;
    }

    @Override
    public String getClientData() {
        return this.client_data;
    }

    @Override
    public Referral$ReferralStatus getStatus() {
        return convertReferralStatus(this.status);
    }

    @Override
    public String getPendingTime() {
        return this.pending_at;
    }

    @Override
    public String getEngagedTime() {
        return this.engaged_at;
    }

    @Override
    public String getRegisteredTime() {
        return this.registered_at;
    }

    @Override
    public String getConvertedTime() {
        return this.converted_at;
    }

    @Override
    public String getVoidedTime() {
        return this.voided_at;
    }

    @Override
    public int getConversionPoints() {
        return this.conversion_points;
    }

    /**
     * Returns null for a null map instead of letting the constructor throw on map.remove.
     */
    public static CoreReferral make(Map map) {
        return (map == null) ? null : new CoreReferral(map);
    }

    /**
     * Mutates the caller's map: every known key is removed as it is read. Each string field is
     * cast directly, so a non-string value under one of those keys throws ClassCastException,
     * while a missing key just yields null.
     */
    public CoreReferral(Map map) {
        // Only id goes through CoreUtils.asString rather than a plain cast.
        this.id = CoreUtils.asString(map.remove("id"));
        this.referee = (String) map.remove("referee");
        this.email = (String) map.remove("email");
        this.tel = (String) map.remove("tel");
        this.origin = (String) map.remove("origin");
        this.source = (String) map.remove("source");
        this.client_data = (String) map.remove("client_data");

        this.status = (String) map.remove("status");
        this.pending_at = (String) map.remove("pending_at");
        this.engaged_at = (String) map.remove("engaged_at");
        this.registered_at = (String) map.remove("registered_at");
        this.converted_at = (String) map.remove("converted_at");
        this.voided_at = (String) map.remove("voided_at");
        // Conversion points go through CoreUtils.asInt with 0 as its second argument, unlike the
        // string fields, which are cast.
        this.conversion_points = CoreUtils.asInt(map.remove("conversion_points"), 0);

        // Must run last: only after all the removals does the map hold just the unrecognised keys.
        this.extras = Collections.unmodifiableMap(map);
    }

    /**
     * Used only by Builder.build; id, status, timestamps and extras stay null and
     * conversion_points stays 0, so getStatus on such an object returns UNKNOWN.
     */
    private CoreReferral(CoreReferral.Builder builder) {
        this.referee = builder._referee;
        this.email = builder._email;
        this.tel = builder._phoneNumber;
        this.origin = builder._origin;
        this.source = builder._source;
        this.client_data = builder._clientData;
    }

    /**
     * Exact, case-sensitive match against seven wire strings, with equals called on the literal so
     * a null status is fine. For example "limit_period" gives LIMIT_PERIOD, while "Pending" or
     * null stay UNKNOWN.
     */
    private Referral$ReferralStatus convertReferralStatus(String status) {
        Referral$ReferralStatus referralStatus = Referral$ReferralStatus.UNKNOWN;

        if ("pending".equals(status)) {
            referralStatus = Referral$ReferralStatus.PENDING;
        } else if ("engaged".equals(status)) {
            referralStatus = Referral$ReferralStatus.ENGAGED;
        } else if ("registered".equals(status)) {
            referralStatus = Referral$ReferralStatus.REGISTERED;
        } else if ("converted".equals(status)) {
            referralStatus = Referral$ReferralStatus.CONVERTED;
        } else if ("limit_period".equals(status)) {
            referralStatus = Referral$ReferralStatus.LIMIT_PERIOD;
        } else if ("limit_lifetime".equals(status)) {
            referralStatus = Referral$ReferralStatus.LIMIT_LIFETIME;
        } else if ("voided".equals(status)) {
            referralStatus = Referral$ReferralStatus.VOIDED;
        }

        return referralStatus;
    }


    /**
     * Each fluent setter stores one value and returns this; build may be called more than once,
     * each time making a new CoreReferral from the current values.
     */
    public static class Builder implements Referral$Builder {
        String _referee;
        String _email;
        String _phoneNumber;
        String _origin;
        String _source;
        String _clientData;

        @Override
        public Referral$Builder source(String source) {
            this._source = source;
            return this;
        }

        @Override
        public Referral$Builder origin(String origin) {
            this._origin = origin;
            return this;
        }

        @Override
        public Referral$Builder clientData(String clientData) {
            this._clientData = clientData;
            return this;
        }

        @Override
        public Referral$Builder referee(String referee) {
            this._referee = referee;
            return this;
        }

        @Override
        public Referral$Builder email(String email) {
            this._email = email;
            return this;
        }

        @Override
        public Referral$Builder phoneNumber(String phoneNumber) {
            this._phoneNumber = phoneNumber;
            return this;
        }

        @Override
        public Referral build() {
            return new CoreReferral(this);
        }
    }
}
