package com.obvefen.api.place.data;

import com.obvefen.api.message.feed.data.FeedMessage;

/**
 * Represents data related with user's check in status.
 * 
 * <p>
 * CheckinResult is a data object that holds the response of a check in request.
 * </p>
 * 
 */
public interface CheckinResult {

	/**
	 * Returns the message with the check in response.
	 * 
	 * @return Message data object
	 */
	FeedMessage getMessage();

	/**
	 * Returns a date string which represents the next date that the user is allowed to check in.
	 * 
	 * @return date string
	 */
	String getCanCheckinAgainAt();

	/**
	 * Returns a string representing the current state of check in.
	 * 
	 * @return the state of check in.
	 */
	String getState();

	/**
	 * Returns the id of the check in result.
	 * 
	 * @return the id
	 */
	String getID();
}
