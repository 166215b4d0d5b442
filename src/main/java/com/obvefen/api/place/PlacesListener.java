package com.obvefen.api.place;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.place.data.CheckinResult;
import com.obvefen.api.place.data.Place;
import com.obvefen.core.controller.DeveloperListener;

import java.util.List;

/**
 * Contains callback methods to be invoked during requests and processing of the places API.
 * 
 * <p>
 * Objects that wish to receive notifications of places API events implement this interface.
 * </p>
 * 
 */
public interface PlacesListener extends DeveloperListener {

	/**
	 * Called when places are fetched.
	 * 
	 * @param places
	 *            List of Place objects that represents the places fetched
	 */
	void onPlacesFetched(List<Place> places);

	/**
	 * Called when check-in is successful for a place.
	 * 
	 * @param checkinResult
	 *            CheckinResult object that represents the result of check-in with message
	 */
	void onCheckedIn(CheckinResult checkinResult);

	/**
	 * Called when an error occurs during check-in or fetch.
	 * 
	 * @param error
	 *            ObveFenError object that describes the error
	 */
	void onFailure(ObveFenError error);

}
