package com.obvefen.api.message.notification.data;

import com.obvefen.api.message.data.Message.MessageActionType;

/**
 * Represents a notification message pushed to the device.
 * 
 * <p>
 * A notification object contains the data related with a content including the information for title, message, and
 * action url.
 * </p>
 * 
 */
public interface NotificationMessage {

	/**
	 * Bundle extras key for message data of NotificationMessage type.
	 */
	static final String OBVEFEN_MESSAGE_DATA_KEY = "com.obvefen.messagedata";

	/**
	 * Fetches the JSON String representing the NotificationMessage content.
	 * 
	 * @return String representing the message.
	 */
	String getJsonString();

	/**
	 * Fetches the title of the notification message.
	 * 
	 * @return Title Text.
	 */
	String getTitle();

	/**
	 * Fetches the subtitle of the notification message.
	 * 
	 * @return Subtitle Text.
	 */
	String getSubTitle();

	/**
	 * Fetches the text of the notification message.
	 * 
	 * @return Message Text.
	 */
	String getBody();

	/**
	 * Fetches the URL that is set to be invoked when the message is opened.
	 * 
	 * @return Url String.
	 */
	String getActionURL();

	/**
	 * Fetches the URL to an image resource set for display in the notification message.
	 * 
	 * @return Image URL String.
	 */
	String getImageURL();

	/**
	 * Fetches the URL to an icon resource set for display in the notification message.
	 * 
	 * @return Icon URL String.
	 */
	String getIconURL();

	/**
	 * Fetches type of message action.
	 * 
	 * @return message action type.
	 */
	MessageActionType getActionType();

	/**
	 * Fetches message action.
	 * 
	 * @return message action.
	 */
	String getAction();
	
	/**
	 * Fetches secondary message action.
	 * 
	 * @return secondary message action.
	 */
	String getSecondaryAction();
}
