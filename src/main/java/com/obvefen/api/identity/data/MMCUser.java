/*
 * Declares a read-only view of one user's profile as the server keeps it. It covers identity and
 * proxy IDs, points and tier progress, two sets of location fields (stored and current),
 * demographics, and an account status. Every member is a getter, so nothing here changes a
 * profile.
 */
package com.obvefen.api.identity.data;

import java.util.List;
import java.util.Map;

/**
 * The user's profile as the server keeps it.
 */
public interface MMCUser {

    enum AccountStatus {
        GOOD,
        MULTIPLE_ACCOUNTS_VIOLATION,
        REPORTED_VIOLATION,
        REQUESTED_SUSPENSION,
        REVIEWED_REPORT,
        TOS_VIOLATION,
        UNVERIFIED,
        WARNED,
        UNKNOWN
    }

    String getID();

    String getExternalID();

    int getAvailablePoints();

    int getTestPoints();

    int getUnclaimedAchievementCount();

    List<String> getProxyIDs();

    /**
     * A raw map, so callers must cast each value they take from it.
     */
    Map getUserProfile();

    String getEmail();

    String getFirstName();

    double getLatitude();

    double getLongitude();

    double getNextTierPercentage();

    String getLastName();

    String getGender();

    String getDateOfBirth();

    String getCreatedTime();

    String getUpdatedTime();

    String getZipCode();

    String getDMA();

    AccountStatus getAccountStatus();

    String getCurrentZipCode();

    String getCurrentDMA();

    String getCurrentState();

    String getCurrentCountry();

    String getState();

    String getCountry();

    boolean isSuspended();

    boolean isTestAccount();
}
