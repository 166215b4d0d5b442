package com.obvefen.api.place.data;

import java.util.Locale;

/**
 * Coordinate object that holds the latitude, longitude, radius, and accuracy information and that
 * can be set as the search coordinate of the fetch places call.
 * 
 */
public class Coordinates {

	/**
	 * Latitude value of the search/fetch place coordinate.
	 */
	private double latitude;

	/**
	 * Longitude value of the search/fetch place coordinate.
	 */
	private double longitude;

	/**
	 * Radius value of the search/fetch place coordinate.
	 */
	private int radius;

	/**
	 * Location accuracy.
	 */
	private float accuracy;

	/**
	 * Constructor for the coordinate object that holds the location information to be used in the
	 * places fetch api call.
	 * 
	 * @param latitude
	 *            latitude of desired location
	 * @param longitude
	 *            longitude of desired location
	 * @param radius
	 *            radius around the specified coordinates
	 * @param accuracy
	 *            accuracy of the coordinate
	 */
	public Coordinates(double latitude, double longitude, int radius, float accuracy) {
		// Values are stored as given, with no range check on radius or accuracy.
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.accuracy = accuracy;
	}

	/**
	 * Returns the Coordinate values as API request parameters.
	 * 
	 * @return the coordinate values as request parameters.
	 */
	public String toParams() {
		// Locale.US keeps a dot as the decimal separator whatever the device locale. For example,
		// latitude 42.36 becomes 42.3600000 and accuracy 5.5 becomes 5.50, while radius is printed
		// as a whole number.
		return String
				.format(Locale.US, "location[latitude]=%.7f&location[longitude]=%.7f&location[radius]=%d&location[accuracy]=%.2f",
						latitude, longitude, radius, accuracy);
	}

}
