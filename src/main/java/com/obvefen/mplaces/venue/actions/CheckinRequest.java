/*
 * Sends a check-in request for one venue to the server through the ObveFen extension and processes
 * the reply when it arrives. Call setVenue first, because requestCheckin reads venue directly. The
 * reply comes back through onCheckinResult, which stores the success flag and, on success, runs
 * handleCheckinResponse to record the check-in and pick a welcome URL. If a URL is chosen, this
 * object schedules itself as a delayed TaskAction, and execute later shows that URL.
 */
package com.obvefen.mplaces.venue.actions;

import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.controller.MapController;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.ui.DelayedTask;
import com.obvefen.mplaces.ui.DelayedTaskFactory;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.mplaces.ui.TaskAction;
import com.obvefen.mplaces.view.generic.MPApplication;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.mplaces.view.generic.RewardDialogFactory;
import com.obvefen.mplaces.view.generic.RewardType;
import com.obvefen.net.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinRequest implements TaskAction {

    /**
     * The venue passed to setVenue; requestCheckin and handleCheckinResponse act on it.
     */
    private Venue venue;
    private ObveFen obveFen;
    private MapController mapController;

    /**
     * Created only when handleCheckinResponse schedules the welcome URL, and cancelled at the end
     * of execute.
     */
    private DelayedTask dismissTimer;
    /**
     * Starts as the extension's check-in result and is set back to false when the reply JSON lacks
     * success.
     */
    private boolean checkedIn;
    private int spawnedCount;
    private String failureReason;
    /**
     * Starts empty; the welcome step in execute runs only when handleCheckinResponse has set a
     * non-empty URL.
     */
    private String welcomeUrl = "";

    public CheckinRequest() {
        super();
        this.obveFen = ObveFen.getInstance();
        this.mapController = MapController.getInstance();
    }

    /**
     * Builds a nested body of app_id, venue and coordinates. Optional venue keys are added only
     * when their value is non-empty or non-null. The request is sent even if building the body
     * fails.
     */
    public void requestCheckin() {
        checkedIn = false;

        JSONObject json = new JSONObject();
        JSONObject coordinates = new JSONObject();
        JSONObject venueParams = new JSONObject();

        try {
            coordinates.put("latitude", venue.parseLatitude());
            coordinates.put("longitude", venue.parseLongitude());
            coordinates.put("accuracy", mapController.getAccuracy());

            // Id, ad unit, external id and family id are left out when they are empty strings
            // rather than sent empty.
            if (!venue.getId().isEmpty()) {
                venueParams.put("id", venue.getId());
            }
            venueParams.put("state", venue.updateCheckinState());
            venueParams.put("name", venue.getName());
            venueParams.put("distance", venue.getDistance());
            venueParams.put("brand_id", venue.getBrandId());
            venueParams.put("primary_category_id", venue.getPrimaryCategoryId());

            if (!venue.getAdUnitId().isEmpty()) {
                venueParams.put("ad_unit_id", venue.getAdUnitId());
                venueParams.put("ad_stat_id", venue.getAdStatId());
            }
            if (!venue.getExternalId().isEmpty()) {
                venueParams.put("ad_external_id", venue.getExternalId());
                venueParams.put("source", venue.getSource());
            }
            if (!venue.getFamilyId().isEmpty()) {
                venueParams.put("family_id", venue.getFamilyId());
            }
            if (venue.getBrand() != null) {
                venueParams.put("brand", venue.getBrand());
            }
            if (venue.getCategories() != null) {
                venueParams.put("categories", venue.getCategories());
            }
            if (venue.getTagIds() != null) {
                venueParams.put("tag_ids", venue.getTagIds());
            }

            // The top-level keys are put last, so a JSONException in any earlier put leaves json
            // empty, and the request is then sent with {}.
            json.put("app_id", obveFen.getExtension().getAppKey());
            json.put("venue", venueParams);
            json.put("coordinates", coordinates);
        }
        catch (JSONException e) {
            MapHelper.log("Error: Cannot put checkin params JSON");
        }

        MapHelper.log("Checkin params: " + json);

        obveFen.getExtension().mpActionRequest(RequestType.MP_CHECK_IN, json);
    }

    public void setVenue(Venue newVenue) {
        this.venue = newVenue;
    }

    /**
     * The result flag is read from the extension first; handleCheckinResponse runs only when that
     * flag is true.
     */
    public void onCheckinResult(ObveFen obveFen) {
        this.checkedIn = obveFen.getExtension().getCheckInResult();
        if (this.checkedIn) {
            handleCheckinResponse();
        }
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    /**
     * Reads the extension's latest result JSON and applies it to venue. It always returns true,
     * whichever branch runs.
     */
    public boolean handleCheckinResponse() {
        JSONObject json = obveFen.getExtension().getMpResultJSON();

        if (checkedIn) {
            if (json.optBoolean("success")) {
                spawnedCount = json.optInt("spawned_count");

                // Locks the venue for one hour and saves the lock time under the venue id, which
                // is the key VenueFetcher reads to restore locks when the server sends 0.
                venue.setCheckInLockTime(MapHelper.timestampAfterHours(1));
                MapHelper.setLongPref(venue.getId(), venue.getCheckInLockTime());
                MapHelper.setDailyCheckinCount(MapHelper.getDailyCheckinCount() + 1);
                // A post-checkin ad unit takes priority; the bonus ad URL is used only when there
                // is no post-checkin ad unit and there is a bonus ad unit.
                if (!venue.getPostCheckinAdUnitId().isEmpty()) {
                   welcomeUrl =  venue.getPostCheckinUrl();
                }
                else if (!venue.getBonusAdUnitId().isEmpty()) {
                    welcomeUrl = venue.getBonusAdUrl();
                }

                if (!welcomeUrl.isEmpty()){
                    // Schedules this object's execute after a delay of 7000.
                    dismissTimer = DelayedTaskFactory.createTask(this,7000);
                    dismissTimer.schedule();
                }

            }
            else {
                // The server refused the check-in: the flag is cleared so isCheckedIn reports
                // false, and the reply's reason is kept for getFailureReason.
                checkedIn = false;
                failureReason = json.optString("reason");
            }
        }

        return true;
    }

    public int getSpawnedCount() {
        return spawnedCount;
    }

    public String getFailureReason() {
        return failureReason;
    }

    @Override
    public void execute() {
        // Runs from the timer scheduled in handleCheckinResponse, and that scheduling is what sets
        // dismissTimer. Nothing is shown unless a session is active.
        if(!(welcomeUrl.isEmpty())) {
            if(MPApplication.getInstance().isSessionActive()) {
                // The first time, the welcome URL opens in a bonus reward dialog and the
                // preference is set. Every later time it opens as a portal activity instead.
                if ( !MapHelper.getBooleanPref("show_welcome_bonus") ) {
                    RewardDialogFactory.newInstance(RewardType.BONUS.getCode(), welcomeUrl).show(MainActivity.fragmentManager, "welcome_dialog_bonus");
                    MapHelper.setBooleanPref("show_welcome_bonus", true);
                }
                else {
                    ObveFen.getInstance().presentActivity(ObveFen.ActivityType.PORTAL, welcomeUrl);
                }
            }
        }
        dismissTimer.cancel();
    }
}
