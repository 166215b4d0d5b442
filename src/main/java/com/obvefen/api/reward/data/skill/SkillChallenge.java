package com.obvefen.api.reward.data.skill;

/**
 * Interface that provides read-only information about a skill challenge.  You should always treat this immutably.
 */
public interface SkillChallenge
{

    /**
     * @return The unique identifier of the skill challenge.
     */
    String getID();

    /**
     * @return Describes any variances to the normal skill challenge state.  Can be {@code null}.
     */
    String getStatus();

    /**
     * @return The question ID and text that make up the challenge.
     */
    SkillQuestion getQuestion();

}
