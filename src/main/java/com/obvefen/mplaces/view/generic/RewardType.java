/*
 * Maps the numeric welcome codes 1 to 10 to their message strings.
 */
package com.obvefen.mplaces.view.generic;

import com.obvefen.mplaces.R;

/**
 * The one-time welcome dialogs, each with its text.
 */
public enum RewardType {
    PUSH(1, R.string.welcome_push),
    EARN(2, R.string.welcome_earn),
    WELCOME(3, R.string.welcome_main),
    GEOFENCE(4, R.string.welcome_checkin),
    REDEEM(5, R.string.welcome_redeem),
    LOCATION(6, R.string.welcome_location),
    ACHIEVEMENT(7, R.string.welcome_achievement),
    REVERTED(8, R.string.welcome_reverted),
    PRIZE_BOX_TRIAL(9, R.string.welcome_prize_box_trial),
    BONUS(10, R.string.welcome_bonus);

    private final int code;
    final int message;

    RewardType(int code, int message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Does a linear search by code and falls back to WELCOME for anything unknown. For example, 6
     * gives LOCATION, while 0 or 11 give WELCOME.
     */
    static RewardType of(int code) {
        for (RewardType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return WELCOME;
    }
}
