package com.obvefen.api.reward.data.skill;

/**
 * Interface that provides read-only information about a skill question that is part of a skill challenge.  You should always treat this immutably.
 */
public interface SkillQuestion
{

    /**
     * @return The unique identifier of the skill question.
     */
    String getID();

    /**
     * @return Human-readable question to be answered as part of a skill challenge.
     */
    String getQuestion();

}
