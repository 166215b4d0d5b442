package com.obvefen.mplaces.controller;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.model.venue.Giftbox;
import com.obvefen.mplaces.venue.actions.GiftboxClaimer;
import com.obvefen.mplaces.venue.actions.GiftboxFetcher;
import com.obvefen.mplaces.ui.MapHelper;

import java.util.HashMap;

/**
 * Singleton that loads giftboxes and forwards giftbox claims.
 */
public class MapDataManager {

    private static MapDataManager instance;
    GiftboxFetcher mapLoader;
    GiftboxClaimer refresher;

    Context context;
    
    private int radius = 30;
    
    private MapDataManager() {
    }

    public static MapDataManager getInstance() {
        if (instance == null) {
            instance = new MapDataManager();
        }
        return instance;
    }
    
    /**
     * Must run before refresh, start, getGiftboxes, fetchVenues, attachRefresher or attachLoader,
     * which dereference these fields without a null check.
     */
    public void init(Context context) {
        this.context = context;
        mapLoader = new GiftboxFetcher();
        refresher = new GiftboxClaimer(context);
    }
    
    public void refresh(Location location) {
        // Once memory runs low the radius stays at 15 for the rest of the process lifetime.
        if (MapHelper.isLowMemory()) radius = 15;
        // The accuracy argument is fixed at 1300 rather than taken from the location.
        mapLoader.fetchGiftboxes(location, 1300, radius);
    }

    public void start() {
        mapLoader.requestGiftboxInfo();
    }

    public void setSession(ObveFen session) {
        // Unlike the other callbacks, this one tolerates being called before init.
        if (mapLoader != null) mapLoader.onGiftboxesFetched(session);
    }

    public HashMap<String, Giftbox> getGiftboxes() {
        return mapLoader.getGiftboxMap();
    }
    
    public void fetchVenues(Giftbox giftBox, String mode, LatLng userLocation, int accuracy) {
        refresher.claimGiftbox(giftBox, mode, userLocation, accuracy);
    }
    
    public void attachRefresher(ObveFen session) {
        refresher.onClaimResult(session);
    }
    
    public void attachLoader(ObveFen session) {
        mapLoader.onGiftboxInfoResult(session);
    }
}
