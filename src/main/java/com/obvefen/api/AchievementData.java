/*
 * Holds one achievement parsed from a server reply map. The constructor reads every field once and
 * the getters only return them. ObveFen builds a list of these from each achievements reply and
 * compares unclaimed counts by id between fetches.
 */
package com.obvefen.api;

import com.obvefen.core.CoreUtils;

import java.util.Map;

/**
 * One achievement of the user: what earns it, what it pays, and how many times it is waiting to
 * be claimed.
 */
public class AchievementData {
    private final String achievementId;
    private final String name;
    private final String instructions;
    private final int pointValue;
    private final int mpointValue;
    private final int limitTimes;
    private final int unclaimedCount;

    /**
     * The four numbers fall back to 0 when their key is missing or cannot be read by
     * CoreUtils.asInt. The name and instructions are cast directly, so they are null when absent,
     * and a non-string value there throws ClassCastException.
     */
    public AchievementData(Map map) {
        achievementId = CoreUtils.asString(map.get("id"));
        name = (String) map.get("name");
        instructions = (String) map.get("instructions");
        pointValue = CoreUtils.asInt(map.get("point_value"), 0);
        mpointValue = CoreUtils.asInt(map.get("mpoint_value"), 0);
        limitTimes = CoreUtils.asInt(map.get("limit_times"), 0);
        unclaimedCount = CoreUtils.asInt(map.get("unclaimed_count"), 0);
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getName() {
        return name;
    }

    public String getInstructions() {
        return instructions;
    }

    public int getPointValue() {
        return pointValue;
    }

    /**
     * The points that claiming it credits.
     */
    public int getMpointValue() {
        return mpointValue;
    }

    public int getLimitTimes() {
        return limitTimes;
    }

    public int getUnclaimedCount() {
        return unclaimedCount;
    }
}
