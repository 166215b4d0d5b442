/*
 * Fetches places near a fixed location from the stub server and checks in at the first one,
 * collecting each listener callback into its own list so the test can wait on it. A first check-in
 * credits 20 points on the server and in the session context. A second check-in at the same place
 * fails with a cooldown error and credits nothing.
 */
package com.obvefen.api.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.obvefen.api.ObveFen;
import com.obvefen.api.ObveFenError;
import com.obvefen.api.place.data.CheckinResult;
import com.obvefen.api.place.data.Place;
import com.obvefen.core.SessionContext;
import com.obvefen.core.place.data.CorePlace;
import com.obvefen.test.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlacesManagerTest extends ServerTest {
    /**
     * The listener appends to these lists, so places keeps the order the fetch returned.
     */
    private final List<Place> places = new ArrayList<>();
    private final List<CheckinResult> checkIns = new ArrayList<>();
    private final List<ObveFenError> failures = new ArrayList<>();
    private final PlacesListener listener = new PlacesListener() {
        @Override
        public void onPlacesFetched(List<Place> fetched) {
            places.addAll(fetched);
        }

        @Override
        public void onCheckedIn(CheckinResult result) {
            checkIns.add(result);
        }

        @Override
        public void onFailure(ObveFenError error) {
            failures.add(error);
        }
    };

    /**
     * Builds a location with the given coordinates, a provider name and an accuracy set.
     */
    private static Location location(double lat, double lng) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        return location;
    }

    @Test
    public void fetchesNearbyPlacesAndChecksInOnce() throws Exception {
        PlacesManager manager = ObveFen.getInstance().getPlacesManager();
        manager.setListener(listener);

        // The call's boolean result must be true before the test waits for the places to arrive
        // through the listener.
        assertTrue(manager.fetchPlaces(location(42.3523, -71.0692), 500, 10, null));
        await(() -> !places.isEmpty());
        assertEquals(4, places.size());
        Place nearest = places.get(0);
        assertEquals("Corner Cafe", nearest.getName());
        assertEquals(Place.CheckinStatus.CHECKABLE, nearest.getCheckinStatus());
        // A place sent without its promoted flag still reads.
        assertEquals("9", new CorePlace(new HashMap<>(Collections.singletonMap("id", "9"))).getID());

        manager.checkIn(nearest);
        await(() -> !checkIns.isEmpty());
        // The 20 points are seen both on the server user and in the session context.
        assertEquals(20, serverUser().points);
        assertEquals(20, SessionContext.getInstance().getAvailablePoints());

        manager.checkIn(nearest);
        await(() -> !failures.isEmpty());
        assertEquals("cooldown", failures.get(0).getCode());
        // The refusal adds no check-in and leaves the balance at 20.
        assertEquals(1, checkIns.size());
        assertEquals(20, serverUser().points);
    }
}
