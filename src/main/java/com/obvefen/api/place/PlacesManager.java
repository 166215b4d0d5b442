package com.obvefen.api.place;

import android.location.Location;
import android.util.Log;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.place.data.CheckinResult;
import com.obvefen.api.place.data.Coordinates;
import com.obvefen.api.place.data.Place;
import com.obvefen.core.SessionContext;
import com.obvefen.core.controller.ManagerBase;
import com.obvefen.core.place.PlacesController;
import com.obvefen.core.place.PlacesController.FromPlacesController;
import com.obvefen.core.place.data.CorePlace;

import java.util.Collections;
import java.util.List;

/**
 * Manages places around user.
 */
public class PlacesManager extends ManagerBase implements FromPlacesController {

    /**
     * Log Cat identifier
     */
    private static final String TAG = "ObveFen.Place";

    /**
     * Default radius to fetch places.
     */
    private static final int DEFAULT_RADIUS = 150;

    /**
     * Default number to indicate maximum places allowed to fetch.
     */
    private static final int DEFAULT_LIMIT = 100;

    /**
     * Reference to PlacesController
     */
    private final PlacesController _placesController;

    /**
     * Default constructor
     *
     * @param sessionContext
     */
    public PlacesManager(SessionContext sessionContext) {
        super();
        // A null context is rejected by throwing, so the manager has to be obtained from ObveFen.
        if (sessionContext == null) {
            _placesController = null;
            throw new IllegalStateException("Can't call constructor.  Get from ObveFen");
        }
        // create the places controller
        _placesController = new PlacesController(this);
    }

    /**
     * Fetches places near the user applying default search parameters.
     *
     * @param location device location
     * @return true if API request was sent, false if any error occured.
     */
    public boolean fetchPlaces(Location location) {
        // This overload uses a radius of 150, a limit of 100 and no name filter. The device's
        // reported accuracy is passed through unchanged.
        boolean requestSent = false;

        // check if manager is available
        if (_placesController == null) {
            Log.e(TAG, "Failed! Please make sure to get places manager from ObveFen class.");
        }
        // check if location is valid
        else if (location == null) {
            Log.e(TAG, "Failed! Please make sure to provide valid location.");
        } else {
            // get coordinates from location object
            Coordinates coordinates =
                    new Coordinates(location.getLatitude(), location.getLongitude(),
                            DEFAULT_RADIUS, location.getAccuracy());

            // fetch places
            _placesController.fetchPlaces(coordinates, DEFAULT_LIMIT, null);

            // True only means the request was handed to the controller. Results arrive later
            // through onPlacesFetched or onFailure.
            requestSent = true;
        }

        return requestSent;
    }

    /**
     * Fetches places near the user.
     *
     * @param location device location
     * @param radius   distance around the location
     * @param limit    number of places to fetch
     * @param filter   name filter for places
     * @return true if API request was sent, false if any error occured.
     */
    public boolean fetchPlaces(Location location, int radius, int limit, String filter) {
        boolean requestSent = false;

        // check if manager is available
        if (_placesController == null) {
            Log.e(TAG, "Failed! Please make sure to get places manager from ObveFen class.");
        }
        // check if location is valid
        else if (location == null) {
            Log.e(TAG, "Failed! Please make sure to provide valid location.");
        }
        // check if radius is at least one
        else if (radius < 1) {
            // Any radius of 1 or more is accepted. Limit and filter are not checked before being
            // passed on, and filter may be null, as the default overload shows.
            Log.e(TAG, "Failed! Radius needs to be > 1 to fetch places.");
        } else {
            // get coordinates from location object
            Coordinates coordinates =
                    new Coordinates(location.getLatitude(), location.getLongitude(), radius,
                            location.getAccuracy());

            // fetch places
            _placesController.fetchPlaces(coordinates, limit, filter);

            requestSent = true;
        }

        return requestSent;
    }

    /**
     * Always returns last fetched places.
     *
     * @return unmodifiable list of fetched places.
     */
    public List<Place> getPlaces() {
        // Without a controller this returns null, not an empty list.
        List<Place> unmodifiablePlaces =  null;

        // check if manager is available
        if (_placesController == null) {
            Log.e(TAG, "Failed! Please make sure to get places manager from ObveFen class.");
        } else {
            // The result is a read-only view of the controller's list, so any change the
            // controller makes to that list shows through it.
            unmodifiablePlaces = Collections.unmodifiableList(_placesController.getPlaces());
        }

        return unmodifiablePlaces;
    }

    /**
     * Checks into a place if user already fetched places.
     *
     * @param place Place object that you need to check in
     * @return true if request is sent, false if any error occurred.
     */
    public boolean checkIn(Place place) {
        // The place must be a CorePlace, as returned by getPlaces. Any other Place implementation
        // makes the cast throw ClassCastException.
        boolean requestSent = false;

        // check if manager is available
        if (_placesController == null) {
            Log.e(TAG, "Failed! Please make sure to get places manager from ObveFen class.");
        } else {
            // check into place with specified place
            _placesController.checkIn((CorePlace) place);

            requestSent = true;
        }

        return requestSent;
    }

    /**
     * Callback method to get wrapped and unmodifiable places list.
     *
     * @param places list that needs to be returned with developer listener.
     */
    @Override
    public void onPlacesFetched(final List<Place> places) {
        // Callbacks are posted to handler, so the listener runs on the handler's thread rather
        // than the controller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The reference or its target may be null by the time this runs, and the event is
                // then dropped. The listener must implement PlacesListener for the cast to
                // succeed.
                if (_developerListener != null && _developerListener.get() != null) {
                    ((PlacesListener) _developerListener.get()).onPlacesFetched(Collections.unmodifiableList(places));
                }
            }
        });
    }

    /**
     * Callback method for returning status of checkIn.
     *
     * @param checkinResult CheckinResult object to be returned with developer listener
     */
    @Override
    public void onCheckedIn(final CheckinResult checkinResult) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // As with fetched places, the result is dropped if no listener is set.
                if (_developerListener != null && _developerListener.get() != null) {
                    ((PlacesListener) _developerListener.get()).onCheckedIn(checkinResult);
                }
            }
        });
    }

    /**
     * Callback method to forward the error message.
     *
     * @param error returned error object that needs to be returned to user.
     */
    @Override
    public void onFailure(final ObveFenError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The error is dropped if no listener is set, so failures are not seen anywhere
                // else.
                if (_developerListener != null && _developerListener.get() != null) {
                    ((PlacesListener) _developerListener.get()).onFailure(error);
                }
            }
        });

    }
}
