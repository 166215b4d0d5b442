package com.obvefen.api.message.data;

import java.util.List;

/**
 * Base interface extended by other message types.
 *
 * Supports displaying of header, subheader, and description fields if necessary.
 * Action, action type and action URL can be used in handling message tap.
 */
public interface Message {

    /**
     * Name of campaign
     */
    public String getName();

    /**
     * Headline of message which pertains to entire campaign
     */
    public String getHeader();

    /**
     * Subheadline of current message which pertains to single message in campaign
     */
    public String getSubHeader();

    /**
     * Description of current message
     */
    public String getDescription();

    /**
     * Server time of campaign beginning
     */
    public String getStartTime();

    /**
     * Server time of campaign end
     */
    public String getEndTime();

    /**
     * Returns URL of icon for current message
     */
    public String getIconURL();

    /**
     * Returns URL of image for current message
     */
    public String getImageURL();

    /**
     * Returns type of current message
     */
    public String getType();

    /**
     * Returns URL of video for current message
     */
    public String getVideoURL();

    /**
     * Action URL of the message
     */
    public String getActionURL();

    /**
     * Returns action of the message
     */
    public String getAction();

    /**
     * Returns ID of the campaign of current message
     */
    public String getCampaignID();

    /**
     * Returns message ID of current message
     */
    public String getMessageID();

    /**
     * Returns unique ID of message
     */
    public String getID();

    /**
     * Returns points of current message
     */
    public int getPoints();

    /**
     * Declared next to getAction() without documentation. The interface states no link between the
     * two, so callers should not assume they return the same value, or that either one can stand
     * in for the other.
     */
    public String getAction1();

    /**
     * Returns parsed type of action which defines message action type. Action types
     * are defined in {@link MessageActionType} enum
     */
    public MessageActionType getActionType();

    /**
     * Tracking URLs of current message
     */
    public List<String> getTrackingURLs();

    /**
     * Progress data instance to show progress percentage
     */
    public Progress getProgress();

    /**
     * Supported action types of messages
     */
    public enum MessageActionType {

        /**
         * Deep linking using URL scheme
         */
        DEEP_LINK,

        /**
         * Full screen type of displaying engagements content
         */
        FULL_SCREEN,

        /**
         * External link
         */
        EXTERNAL_LINK,

        /**
         * Unknown type of action
         */
        UNKNOWN
    }
}
