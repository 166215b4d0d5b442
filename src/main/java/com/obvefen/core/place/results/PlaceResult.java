/*
 * Turns the "places" list of a response map into Place objects through CorePlace.make, keeping
 * their order.
 */
package com.obvefen.core.place.results;

import com.obvefen.api.place.data.Place;
import com.obvefen.core.place.data.CorePlace;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PlaceResult {
	List<Place> places = new LinkedList<Place>();

	public PlaceResult(Map map) {
		// The map must hold a "places" list, and the entry is removed from the map as it is read.
		for(Object json: (List)map.remove("places")) {
			places.add(CorePlace.make((Map)json));
		}
	}

	public List<Place> getPlaces() {
		// Returns a new ArrayList on each call, so callers can change it without touching the
		// stored list.
		return (places != null) ? new ArrayList<Place>(places) : new ArrayList<Place>();
	}

	public static PlaceResult make(Map map) {
		return (map != null) ? new PlaceResult(map) : null;
	}
}
