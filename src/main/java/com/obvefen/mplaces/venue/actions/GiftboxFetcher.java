/*
 * Loads nearby giftboxes and the user's giftbox claim status from the server through the ObveFen
 * extension. fetchGiftboxes is answered by onGiftboxesFetched, which keeps the raw array and
 * rebuilds giftboxMap from it before re-centering the map. requestGiftboxInfo is answered by
 * onGiftboxInfoResult, which reads the reverted list and the claim lock reset time, passes the
 * unlock time to MapController, saves these values to shared preferences, and then restores the
 * controller's state.
 */
package com.obvefen.mplaces.venue.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.obvefen.api.ObveFen;
import com.obvefen.core.SessionContext;
import com.obvefen.mplaces.controller.MapController;
import com.obvefen.mplaces.model.venue.Giftbox;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.net.RequestType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftboxFetcher {

    ObveFen obveFen;
    JSONArray giftboxes;
    long unlockTime;
    long nextRevertedTime;
    private HashMap<String, Giftbox> giftboxMap;
    JSONArray revertedGiftboxes;

    public GiftboxFetcher() {
        this.obveFen = ObveFen.getInstance();
    }

    /**
     * userLocation must be non-null, because buildFetchParams reads its coordinates.
     */
    public void fetchGiftboxes(Location userLocation, int radius, int limit) {
        obveFen.getExtension().mpActionRequest(RequestType.MP_FETCH_GIFTBOX, buildFetchParams(userLocation, radius, limit));
    }

    public void requestGiftboxInfo() {
        obveFen.getExtension().mpActionRequest(RequestType.MP_GIFTBOX_INFO, new JSONObject());
    }

    /**
     * If "gift_boxes" is missing, giftboxes keeps its earlier array, so the map is rebuilt from
     * that array when there is one.
     */
    public void onGiftboxesFetched(ObveFen obveFen) {
        JSONObject json = obveFen.getExtension().getGiftboxJSON();

        try {
            giftboxes = json.getJSONArray("gift_boxes");
        }
        catch (JSONException e) {
            MapHelper.log("Error: Cannot parse nearby giftbox JSON");
        }

        if (giftboxes != null) {
            MapHelper.log("Giftboxes: " + giftboxes.toString());
            buildGiftboxMap();
        }
    }

    public void onGiftboxInfoResult(ObveFen obveFen) {
        JSONObject json = obveFen.getExtension().getMpResultJSON();
        try {
            // A reply without the reverted list has none.
            revertedGiftboxes = json.has("reverted") ? json.getJSONArray("reverted") : new JSONArray();
            // A missing claim_lock_reset throws here, which skips the reverted time and the save
            // but still reaches restoreState below.
            unlockTime = json.getLong("claim_lock_reset");
            MapController.getInstance().setGiftboxUnlockTime(unlockTime);

            if (revertedGiftboxes.length() > 0) {
                // Only the first entry of the reverted list is kept. With an empty list,
                // nextRevertedTime keeps its previous value.
                nextRevertedTime = revertedGiftboxes.getLong(0);
            }

            saveRevertedGiftboxInfo();
        }
        catch (JSONException e) {
            MapHelper.log("Error: Cannot parse nearby giftbox info JSON");
        }

        // Runs after both success and parse failure.
        MapController.getInstance().restoreState();
    }

    /**
     * Replaces the map on every call. Boxes are keyed by parsed id, and the first box with a given
     * id wins. Entries that fail to parse are logged and skipped.
     */
    public void buildGiftboxMap() {
        giftboxMap = new HashMap<>();
        Giftbox giftbox;

        if (giftboxes != null) {
            // parse giftboxes
            for (int i = 0; i < giftboxes.length(); i++) {
                JSONObject jsonObject;
                try {
                    jsonObject = giftboxes.getJSONObject(i);
                    giftbox = new Giftbox(jsonObject);
                    // add to giftboxMap
                    if (!giftboxMap.containsKey(giftbox.parseId())) {
                        giftboxMap.put(giftbox.parseId(), giftbox);
                    }
                } catch (JSONException e) {
                    MapHelper.log("Error: Cannot parse nearby giftbox from giftboxes");
                }
            }
        }
        MapController.getInstance().centerOn(null, true);
        MapController.getInstance().recenterIfHidden();
    }

    public HashMap<String, Giftbox> getGiftboxMap() {
        return this.giftboxMap;
    }

    private JSONObject buildFetchParams(Location userLocation, int radius, int limit) {
        // Sent as one "lat,lng" string; for example, 1.5 and 2.25 become "1.5,2.25".
        String latLng = userLocation.getLatitude() + "," + userLocation.getLongitude();
        JSONObject json = new JSONObject();

        try {
            json.put("ll", latLng);
            json.put("radius", radius);
            json.put("limit", limit);
        }
        catch (JSONException e) {
            MapHelper.log("Error: Cannot parse nearby giftbox JSON");
        }

        return json;
    }

    /**
     * Writes the reverted count, unlock time and next reverted time to the "com.obvefen.mplaces"
     * preferences file with apply. If no context is available, nothing is written.
     */
    private void saveRevertedGiftboxInfo() {
        try {
            Context context = SessionContext.getInstance().getContext();
            if (context != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences(
                        "com.obvefen.mplaces", Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("reverted_giftbox_count", revertedGiftboxes.length());
                    editor.putLong("giftbox_unlock_time", unlockTime);
                    editor.putLong("next_reverted_giftbox_time", nextRevertedTime);
                    editor.apply();
                }
            }
        } catch (Exception e) {
            MapHelper.log("Error: Exception saving mplaces giftbox info. " + e);
        }
    }
}
