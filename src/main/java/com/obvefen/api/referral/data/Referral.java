package com.obvefen.api.referral.data;

/**
 * Commonly used Referral data
 */
public interface Referral {

    /**
     * Get the source of this Referral
     * @return Source field as String. Returns null if field not set
     */
    public String getSource();

    /**
     * Get the origin of this Referral
     * @return Origin field as String. Returns null if field not set
     */
    public String getOrigin();

    /**
     * Get data received at the point of client query of the referral
     * @return Client data field as String. Returns null if field not set
     */
    public String getClientData();

    /**
     * Get the current status of the Referral
     * @see Referral$ReferralStatus for more details
     * @return Current status of the referral as Referral$ReferralStatus enum
     */
    public Referral$ReferralStatus getStatus();

    /**
     * Get unique referral ID
     * @return Referral ID as String if status is available.
     *         Returns null if status is invalid or no Referral ID was found
     */
    public String getID();

    /**
     * Get email that was used to match this referral
     * @return Email as String if status is available.
     *         Returns null if status is invalid or no Email was found
     */
    public String getEmail();

    /**
     * Get Phone Number that was used to match this referral
     * @return Phone Number as String if status is available.
     *         Returns null if status is invalid or no Phone Number was found
     */
    public String getPhoneNumber();

    /**
     * Get time referral was created in UTC format
     * <P>Format: YYYY-MM-DD'T'HH:MM:SSZ  ex: 2014-11-02T15:12:05+0000</P>
     * @return Time referral was created as String if status is available.
     *         Returns null if status is invalid or no time was found
     */
    public String getPendingTime();

    /**
     * Get time referral was first engaged in UTC format
     * <P>Format: YYYY-MM-DD'T'HH:MM:SSZ  ex: 2014-11-02T15:12:05+0000</P>
     * @return Time referral was first engaged as String if status is available.
     *         Returns null if status is invalid or info not present
     */
    public String getEngagedTime();

    /**
     * Get time referral was first registered in UTC format
     * <P>Format: YYYY-MM-DD'T'HH:MM:SSZ  ex: 2014-11-02T15:12:05+0000</P>
     * @return Time referral was first registered as String if status is available.
     *         Returns null if status is invalid or info not present
     */
    public String getRegisteredTime();

    /**
     * Get time referral was converted in UTC format
     * <P>Format: YYYY-MM-DD'T'HH:MM:SSZ  ex: 2014-11-02T15:12:05+0000</P>
     * @return Time referral was converted as String if status is available.
     *         Returns null if status is invalid or info not present
     */
    public String getConvertedTime();

    /**
     * Get time referral was voided in UTC format
     * <P>Format: YYYY-MM-DD'T'HH:MM:SSZ  ex: 2014-11-02T15:12:05+0000</P>
     * @return Time referral was voided as String if status is available.
     *         Returns null if status is invalid or info not present
     */
    public String getVoidedTime();

    /**
     * Get referral's referee ID
     * @return referee Identifier as String
     */
    public String getReferee();

    /**
     * Get the amount of points that is being rewarded as integer
     * @return conversion points as int
     */
    public int getConversionPoints();
}
