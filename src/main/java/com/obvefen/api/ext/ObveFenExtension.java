/*
 * Holds the app settings from the session start and the portal's runtime flags, and sends mPLACES
 * requests through an MPlacesController created by setAppSettings. Replies are applied on the main
 * thread: the balance goes to SessionContext, the JSON is stored in a slot chosen by request type,
 * and ObveFen.notifyMPlacesUpdated runs synchronously so the listener can read getRequestType and
 * the matching getter during that call. Each portal setter stores its value and then calls
 * notifyPortalUpdated. The settings fields are volatile, while the reply fields are written only
 * on the main thread.
 */
package com.obvefen.api.ext;

import android.os.Handler;
import android.os.Looper;

import com.obvefen.api.ObveFen;
import com.obvefen.api.ObveFenError;
import com.obvefen.core.SessionContext;
import com.obvefen.core.mplaces.MPlacesController;
import com.obvefen.net.RequestType;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The mPLACES part of the session: the app's server paths and links, what the portal sets while
 * the user is in it (each change is announced by onPortalUpdated), and the mPLACES requests, whose
 * replies are announced by onMPlacesUpdated.
 */
public class ObveFenExtension implements MPlacesController.FromMPlacesController {
    private final ObveFen session;
    private volatile JSONObject internalAppPaths = new JSONObject();
    private volatile HashMap<String, String> externalLinks = new HashMap<>();
    private volatile String appKey = "";
    private volatile int bonusPoints;
    private volatile String offerId = "";
    private volatile String adUnitId = "";
    private volatile boolean backButtonVisibility;
    private volatile boolean portalLoader;
    /**
     * Stays null until setAppSettings runs. Until then mpActionRequest answers locally.
     */
    private MPlacesController mplacesController;
    private RequestType requestType;
    private JSONObject venueListJSON = new JSONObject();
    private JSONObject giftboxJSON = new JSONObject();
    private JSONObject mpResultJSON = new JSONObject();
    private boolean checkInResult;

    public ObveFenExtension(ObveFen session) {
        this.session = session;
    }

    /**
     * Takes the app's settings from the session start's "app" object.
     */
    public void setAppSettings(JSONObject app) {
        // optJSONObject returns null when the key is absent or not an object. Falling back to an
        // empty object keeps the later optString and optJSONObject calls off null.
        internalAppPaths = app.optJSONObject("internal_app_paths") != null
                ? app.optJSONObject("internal_app_paths") : new JSONObject();
        appKey = app.optString("app_key");
        HashMap<String, String> links = new HashMap<>();
        // Only these four keys are copied, and only when non-empty. For example, paths with
        // tos_url "x" and help_url "" give links holding tos_url alone.
        for (String key : new String[]{"tos_url", "privacy_url", "help_url", "welcome_legal_url"}) {
            if (!internalAppPaths.optString(key).isEmpty()) {
                links.put(key, internalAppPaths.optString(key));
            }
        }
        // The finished map is assigned in one step, so readers never see a partly filled map.
        externalLinks = links;
        // A new controller replaces the old one on every settings update. It gets the "places"
        // object, or an empty one.
        mplacesController = new MPlacesController(this, internalAppPaths.optJSONObject("places") != null
                ? internalAppPaths.optJSONObject("places") : new JSONObject());
    }

    /**
     * Sends an mPLACES action; its reply arrives through onMPlacesUpdated.
     */
    public void mpActionRequest(RequestType type, JSONObject params) {
        if (mplacesController == null) {
            // Before any settings arrive, the request is answered at once with an empty reply and
            // usable set to false, through the same path, so the listener still gets
            // onMPlacesUpdated.
            onMPlacesReply(type, new JSONObject(), false);
        } else {
            mplacesController.send(type, params);
        }
    }

    @Override
    public void onMPlacesReply(final RequestType type, final JSONObject reply, final boolean usable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // requestType and the slots are set inside the runnable, so they match the
                // notification that follows.
                requestType = type;
                // The balance changes only when the reply has a user object. optInt gives 0 if
                // available_points is missing there.
                if (reply.optJSONObject("user") != null) {
                    SessionContext.getInstance().setAvailablePoints(
                            reply.optJSONObject("user").optInt("available_points"));
                }
                // MP_FETCH_VENUE goes to venueListJSON and MP_FETCH_GIFTBOX to giftboxJSON. Every
                // other type goes to mpResultJSON, and MP_CHECK_IN also records usable.
                if (type == RequestType.MP_FETCH_VENUE) {
                    venueListJSON = reply;
                } else if (type == RequestType.MP_FETCH_GIFTBOX) {
                    giftboxJSON = reply;
                } else {
                    mpResultJSON = reply;
                    if (type == RequestType.MP_CHECK_IN) {
                        checkInResult = usable;
                    }
                }
                session.notifyMPlacesUpdated();
            }
        });
    }

    @Override
    public void onFailure(ObveFenError error) {
    }

    /**
     * The kind of the reply being announced now.
     */
    public RequestType getRequestType() {
        // Null until the first reply is applied.
        return requestType;
    }

    public JSONObject getVenueListJSON() {
        return venueListJSON;
    }

    public JSONObject getGiftboxJSON() {
        return giftboxJSON;
    }

    public JSONObject getMpResultJSON() {
        return mpResultJSON;
    }

    /**
     * Whether the last check-in's reply arrived and could be read.
     */
    public boolean getCheckInResult() {
        // Changes only on MP_CHECK_IN replies and is false before the first one.
        return checkInResult;
    }

    public JSONObject getInternalAppPaths() {
        return internalAppPaths;
    }

    public HashMap<String, String> getExternalLinks() {
        return externalLinks;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getBonusPoints() {
        return bonusPoints;
    }

    public void setBonusPoints(int bonusPoints) {
        // Every setter announces the change even when the value is unchanged.
        this.bonusPoints = bonusPoints;
        session.notifyPortalUpdated();
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        // Null becomes "", so getOfferId never returns null.
        this.offerId = offerId == null ? "" : offerId;
        session.notifyPortalUpdated();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId == null ? "" : adUnitId;
        session.notifyPortalUpdated();
    }

    public boolean getBackButtonVisibility() {
        return backButtonVisibility;
    }

    public void setBackButtonVisibility(boolean visible) {
        backButtonVisibility = visible;
        session.notifyPortalUpdated();
    }

    public boolean shouldPresentPortalLoader() {
        return portalLoader;
    }

    public void setPortalLoader(boolean loading) {
        portalLoader = loading;
        session.notifyPortalUpdated();
    }

    /**
     * Claims the achievement on the server, which credits its points, and gives the portal page
     * that shows it.
     */
    public String claimAchievement(String achievementId) {
        // The claim runs asynchronously, while the url is built at once. A portal path "p" and id
        // "42" give "p/achievements/42". With no portal path the result is "/achievements/42".
        session.claimAchievement(achievementId);
        return session.portalUrl(ObveFen.ActivityType.PORTAL) + "/achievements/" + achievementId;
    }
}
