package com.obvefen.api.place.data;

/**
 * Represents a place around the user.
 * 
 * <p>
 * Place object contains all the related information like name, address, city, etc.
 * </p>
 * 
 */
public interface Place {

	/***
	 * Returns the database ID of place
	 * 
	 * @return id of place from server
	 */
	String getID();

	/**
	 * Returns the name of the place.
	 * 
	 * @return name of place
	 */
	String getName();

	/**
	 * Returns the state of the place.
	 * 
	 * @return state of place
	 */
	String getState();

	/**
	 * Returns the address of the place.
	 * 
	 * @return address of place
	 */
	String getAddress();

	/**
	 * Returns the icon url of the place.
	 * 
	 * @return icon url of place
	 */
	String getIcon();

	/**
	 * Returns the full address of the place.
	 * 
	 * @return full address of place
	 */
	String getFullAddress();

	/**
	 * Returns the city of the place.
	 * 
	 * @return city of place
	 */
	String getCity();

	/**
	 * Returns the accepted distance of the place.
	 * 
	 * @return accepted distance of place
	 */
	int getAcceptedDistance();

	/**
	 * Returns the distance to place from the current device location.
	 * 
	 * @return distance to place
	 */
	int getDistance();

	/**
	 * Returns the distance label of the place.
	 * 
	 * @return distance label of place
	 */
	String getDistanceLabel();

	/**
	 * Returns the latitude of the place.
	 * 
	 * @return latitude of place
	 */
	double getLat();

	/**
	 * Returns the longitude of the place.
	 * 
	 * @return longitude of place
	 */
	double getLng();

	/**
	 * Returns enum status of check in state of the place.
	 * 
	 * @return check in status of place
	 */
	CheckinStatus getCheckinStatus();

	/**
	 * Returns the time when the item is unlocked.
	 * 
	 * @return the unlock time
	 */
	long getUnlockTime();

	/**
	 * Returns the number of points granted for check in.
	 * 
	 * @return number of check in points
	 */
	int getPoints();

	/**
	 * Returns true if place is promoted. False otherwise.
	 *
	 * @return true if place is promoted.
	 */
	boolean isPromoted();

	/**
	 * Represents the check in status of a place.
	 */
	enum CheckinStatus {

		/**
		 * Device is in the place and is checkable.
		 */
		CHECKABLE,

		/**
		 * Device is in the place and already checked in, user can check in again.
		 */
		ALREADYCHECKEDIN_CHECKABLE,

		/**
		 * Device already checked in and too far away to check in again.
		 */
		ALREADYCHECKEDIN_TOOFAR,

		/**
		 * Device can be checked in, user was blocked by max check in times for this place.
		 */
		BLOCKED_CHECKABLE,

		/**
		 * Device cannot check in anymore, user was blocked by max check in times for this place, also
		 * device is too far away from the place.
		 */
		BLOCKED_TOOFAR,

		/**
		 * Device cannot check in anymore, for user max check-in limit is hit.
		 */
		BLOCKED_LIMITHIT,

		/**
		 * Device cannot check in, place is too far away.
		 */
		TOOFAR,

		/**
		 * Place does not support checkin.
		 */
		NOT_CHECKABLE
	}
}
