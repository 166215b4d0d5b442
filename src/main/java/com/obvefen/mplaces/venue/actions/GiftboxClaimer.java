/*
 * Claims one giftbox from the server and shows the prize in a dialog. claimGiftbox records the box
 * and sends either a location-based claim or a reverted "tile" claim. onClaimResult then copies
 * the reply's prize fields onto that same Giftbox, updates the controller's giftbox unlock time,
 * and chooses between showRewardDialog and an invalid-URL error. The giftbox field is the state
 * shared between the request and its result, so each result applies to the box from the latest
 * claimGiftbox call.
 */
package com.obvefen.mplaces.venue.actions;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.model.venue.Giftbox;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.mplaces.controller.MapController;
import com.obvefen.mplaces.view.generic.BonusPointsDialog;
import com.obvefen.mplaces.view.generic.ErrorDialogFragment;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.mplaces.view.generic.RewardDialogFactory;
import com.obvefen.mplaces.view.generic.RewardType;
import com.obvefen.mplaces.view.maps.GiftboxDetailDialogFragment;
import com.obvefen.net.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftboxClaimer {

    ObveFen obveFen;
    Giftbox giftbox;
    Context context;

    public GiftboxClaimer(Context appContext) {
        this.obveFen = ObveFen.getInstance();
        this.context = appContext;
    }

    /**
     * claimFrom must be non-null. Only the exact value "reverted" selects the tile claim, which
     * sends no coordinates or box id.
     */
    public void claimGiftbox(Giftbox box, String claimFrom, LatLng userLocation, int accuracy) {
        if (claimFrom.equals("reverted")) {
            this.giftbox = box;
            obveFen.getExtension().mpActionRequest(RequestType.MP_CLAIM_GIFTBOX, buildRevertedClaimParams());
        }
        else {
            // The box is stored before buildClaimParams runs, because that method reads the id and
            // position from the giftbox field.
            this.giftbox = box;
            obveFen.getExtension().mpActionRequest(RequestType.MP_CLAIM_GIFTBOX, buildClaimParams(userLocation, accuracy));
        }
    }

    /**
     * Hides the main loader first, whatever the outcome. Any status other than "ok" turns the box
     * into an "error" box that carries the server's message.
     */
    public void onClaimResult(ObveFen obveFen) {
        MainActivity.showMainLoader(false, "");

        if (this.giftbox == null) {
            MapHelper.log("Error: Unable to update giftbox info! Giftbox instance is destroyed!");
        }
        else {
            JSONObject json = obveFen.getExtension().getMpResultJSON();
            if (json.optString("status").equals("ok")) {
                ObveFen.getInstance().logAction("giftbox_map");
                // The reply's type becomes the box name, and that name then drives which fields
                // are copied and which dialog showRewardDialog opens.
                giftbox.setName(json.optString("type"));

                String boxType = giftbox.getName();
                if (boxType.equals("mpoints")) {
                    giftbox.setPrizeLevel(json.optInt("points"));
                }
                else if (boxType.equals("contest entries") || boxType.equals("offers")) {
                    giftbox.setDescription(json.optString("name"));
                    giftbox.setTitle(json.optString("image_url"));
                }

                giftbox.setImageUrl(json.optString("ad_url"));
                giftbox.setPrizeName(json.optString("message"));
                giftbox.setLockTime(json.optLong("claim_lock_reset"));

                // fire welcome pop up when the trial claim ends
                int numOfClaimed = json.optInt("num_of_claimed_giftboxes");
                int gbThrottle = json.optInt("mplaces_giftbox_throttle");
                // Example with a throttle of 3: 2 claimed clears the unlock time to 0, 3 claimed
                // shows the trial dialog and locks for one hour, and 4 claimed only locks for one
                // hour. If both fields are missing they read as 0, so the equal branch runs.
                if ( numOfClaimed < gbThrottle ) {
                    MapController.getInstance().setGiftboxUnlockTime(0);
                }
                else if ( numOfClaimed == gbThrottle ) {
                    RewardDialogFactory.newInstance(RewardType.PRIZE_BOX_TRIAL.getCode()).show(MainActivity.fragmentManager, "welcome_dialog_prize_box_trial");
                    MapController.getInstance().setGiftboxUnlockTime(MapHelper.timestampAfterHours(1));
                }
                else {
                    MapController.getInstance().setGiftboxUnlockTime(MapHelper.timestampAfterHours(1));
                }
            }
            else {
                giftbox.setName("error");
                giftbox.setPrizeName(json.optString("message"));
            }

            // Offers and contest entries need the ad_url; points and a refused claim show without it.
            if (!giftbox.getImageUrl().isEmpty() || giftbox.getName().equals("mpoints") || giftbox.getName().equals("error")) {
                showRewardDialog();
            }

            else {
                ErrorDialogFragment.newInstance(context.getString(R.string.invalid_url_error_dialog)).show(MainActivity.fragmentManager, "error_dialog");
            }
        }
    }

    /**
     * Chooses the dialog by box name. Mpoints shows a points dialog with the box as its callback,
     * contest entries and offers show the detail fragment, and error shows a fixed error message.
     * Any other name shows nothing.
     */
    public void showRewardDialog() {
        String boxType = giftbox.getName();
        switch (boxType) {
            case "mpoints" :
                BonusPointsDialog coins = BonusPointsDialog.newInstance("giftbox", giftbox.getImageUrl(), giftbox.getPrizeLevel());
                coins.setCallback(giftbox);
                coins.show(MainActivity.fragmentManager, "giftbox_coin_fragment");
                break;
            case "contest entries" :
                giftbox.setName("contest entries");
                GiftboxDetailDialogFragment contestEntries = new GiftboxDetailDialogFragment();
                contestEntries.setItem(this.giftbox);
                contestEntries.show(MainActivity.fragmentManager, "giftbox_contest_dialog");
                break;
            case "offers" :
                giftbox.setName("offers");
                GiftboxDetailDialogFragment offers = new GiftboxDetailDialogFragment();
                offers.setItem(this.giftbox);
                offers.show(MainActivity.fragmentManager, "giftbox_offers_dialog");
                break;
            case "error":
                ErrorDialogFragment.newInstance("Cannot claim giftbox now, please try again later!").show(MainActivity.fragmentManager, "error_dialog");
            default :
        }
    }

    /**
     * A null userLocation returns an empty object, so the claim is sent without coordinates or a
     * box id.
     */
    private JSONObject buildClaimParams(LatLng userLocation, int accuracy) {
        JSONObject json = new JSONObject();
        JSONObject coordinates = new JSONObject();

        if (userLocation != null) {
            try {
                coordinates.put("latitude", userLocation.latitude);
                coordinates.put("longitude", userLocation.longitude);
                coordinates.put("accuracy", accuracy);

                json.put("coordinates", coordinates);
                json.put("giftbox_id", giftbox.parseId());
                json.put("lat", giftbox.parseLat());
                json.put("long", giftbox.parseLng());
            }
            catch (JSONException e) {
                MapHelper.log("Error: Cannot put claim giftbox JSON");
            }
        }

        return json;
    }

    private JSONObject buildRevertedClaimParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("claim_from", "tile");
        }
        catch (JSONException e) {
            MapHelper.log("Error: Cannot put claim reverted giftbox JSON");
        }

        return json;
    }
}
