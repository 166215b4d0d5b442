package com.obvefen.api.message.data;

import java.util.List;

/**
 * Progress of a message
 */
public interface Progress {

    /**
     * Return state of progress used as single progress module of progress view
     *
     * @return Returns current state of progress
     */
    public STATE getState();

    /**
     * Returns user opt-in state of current message
     *
     * @return Returns true if current message is opted in, false otherwise
     */
    public boolean isOptedIn();

    /**
     * Returns list of behaviors of current progress
     *
     * @return Behaviors list
     */
    public List<Behavior> getBehaviors();

    /**
     * Progress state defines display style of progress and the state of progress
     */
    public enum STATE {

        /**
         * Progress is completed
         */
        COMPLETED,

        /**
         * Progress has one or more behaviors with still not fulfilled conditions
         */
        IN_PROGRESS,

        /**
         * User opted in to the campaign
         */
        OPTED_IN,

        /**
         * User opted out from the campaign
         */
        OPTED_OUT,

        /**
         * Qualified state
         */
        QUALIFIED,

        /**
         * Not qualified state
         */
        NOT_QUALIFIED,

        /**
         * Unknown state of campaign
         */
        UNKNOWN
    }
}
