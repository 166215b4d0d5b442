package com.obvefen.api.identity.data;

/**
 * The state of the user's phone verification by SMS code.
 */
public interface SMSVerification {

    enum SMSVerificationStatus {
        VALID,
        INVALID,
        PENDING,
        EXPIRED,
        UNKNOWN
    }

    /**
     * Note the spelling "Id" here, unlike getID on the other data types.
     */
    String getId();

    SMSVerificationStatus getStatus();

    String getMode();

    boolean isValid();
}
