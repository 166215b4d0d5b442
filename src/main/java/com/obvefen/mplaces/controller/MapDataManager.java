/*
 * Shared front for giftbox data. init builds the fetcher and the claimer, fetchGiftboxes starts a
 * search around a location, and the other methods pass server replies to the matching helper or
 * read the fetched giftbox map.
 */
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
    GiftboxFetcher giftboxFetcher;
    GiftboxClaimer giftboxClaimer;

    Context context;
    
    /**
     * Starts at 30 and drops to 15 once memory is low. Nothing here raises it again.
     */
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
     * Must run before fetchGiftboxes, requestGiftboxInfo, getGiftboxes, claimGiftbox, onClaimResult
     * or onGiftboxInfoResult, which dereference these fields without a null check.
     */
    public void init(Context context) {
        this.context = context;
        giftboxFetcher = new GiftboxFetcher();
        giftboxClaimer = new GiftboxClaimer(context);
    }
    
    public void fetchGiftboxes(Location location) {
        if (MapHelper.isLowMemory()) radius = 15;
        giftboxFetcher.fetchGiftboxes(location, 1300, radius);
    }

    public void requestGiftboxInfo() {
        giftboxFetcher.requestGiftboxInfo();
    }

    public void setSession(ObveFen session) {
        // The only forwarding method that checks for null, so it can run before init.
        if (giftboxFetcher != null) giftboxFetcher.onGiftboxesFetched(session);
    }

    public HashMap<String, Giftbox> getGiftboxes() {
        return giftboxFetcher.getGiftboxMap();
    }
    
    public void claimGiftbox(Giftbox giftBox, String claimFrom, LatLng userLocation, int accuracy) {
        giftboxClaimer.claimGiftbox(giftBox, claimFrom, userLocation, accuracy);
    }
    
    public void onClaimResult(ObveFen session) {
        giftboxClaimer.onClaimResult(session);
    }
    
    public void onGiftboxInfoResult(ObveFen session) {
        giftboxFetcher.onGiftboxInfoResult(session);
    }
}
