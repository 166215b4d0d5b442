package com.obvefen.api.message.data;

/**
 * Behavior is a component of Message
 */
public interface Behavior {

    /**
     * Returns ID of current behavior
     *
     * @return ID if present, null otherwise
     */
    public String getBehaviorID();

    /**
     * Returns name of current behavior
     *
     * @return Name if present, null otherwise
     */
    public String getBehaviorName();

    /**
     * Returns name of the event of current behavior
     *
     * @return Name if present, null otherwise
     */
    public String getEventName();

    /**
     * Return a number of progress based on current engagement rules
     *
     * @return Returns progress count
     */
    public int getProgressCount();

    /**
     * Returns a goal of current behavior
     *
     * @return Returns goal
     */
    public int getGoalCount();

    /**
     * Returns percentage of achieving goals based on progress count and goal count in given behavior
     *
     * @return Percentage value
     */
    public double getProgressPercentage();

}
