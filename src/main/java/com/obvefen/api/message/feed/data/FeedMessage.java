package com.obvefen.api.message.feed.data;

import com.obvefen.api.message.data.Message;

import org.json.JSONObject;

/**
 * Campaign Activity Feed message type
 *
 */
public interface FeedMessage extends Message {

    /**
     * Tracking event for the message being presented
     */
    public static final String TRACKING_EVENT_PRESENT = "present";

    /**
     * Tracking event for the message being seen by the user
     */
    public static final String TRACKING_EVENT_SEEN = "seen";

    /**
     * Tracking event for the user clicking the message
     */
    public static final String TRACKING_EVENT_CLICK = "click";

    /**
     * Returns icon URL which defines icon resource on the server
     *
     * @return URL to icon resource
     */
    public String getIcon();

    /**
     * Returns image URL which defines image resource on the server
     *
     * @return URL to image resource
     */
    public String getImage();

    /**
     * Returns custom payloads of campaign
     *
     * @return User payload
     */
    public JSONObject getPayloads();

    /**
     * Notifies that user tapped message
     */
    public void notifyTapped();

    /**
     * Notifies that message was presented on device's screen
     */
    public void notifyPresented();

    /**
     * Notifies that user saw the message on device's screen
     */
    public void notifySeen();

}
