package com.obvefen.api.ext;

import com.obvefen.api.ObveFen;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The mPLACES part of the session: the app's server paths and links, and what the portal sets
 * while the user is in it. Each change the portal makes is announced by onPortalUpdated.
 */
public class ObveFenExtension {
    private final ObveFen session;
    private volatile JSONObject internalAppPaths = new JSONObject();
    private volatile HashMap<String, String> externalLinks = new HashMap<>();
    private volatile String appKey = "";
    private volatile int bonusPoints;
    private volatile String offerId = "";
    private volatile String adUnitId = "";
    private volatile boolean backButtonVisibility;
    private volatile boolean portalLoader;

    public ObveFenExtension(ObveFen session) {
        this.session = session;
    }

    /**
     * Takes the app's settings from the session start's "app" object.
     */
    public void setAppSettings(JSONObject app) {
        internalAppPaths = app.optJSONObject("internal_app_paths") != null
                ? app.optJSONObject("internal_app_paths") : new JSONObject();
        appKey = app.optString("app_key");
        HashMap<String, String> links = new HashMap<>();
        for (String key : new String[]{"tos_url", "privacy_url", "help_url", "welcome_legal_url"}) {
            if (!internalAppPaths.optString(key).isEmpty()) {
                links.put(key, internalAppPaths.optString(key));
            }
        }
        externalLinks = links;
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
        this.bonusPoints = bonusPoints;
        session.notifyPortalUpdated();
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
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
        session.claimAchievement(achievementId);
        return session.portalUrl(ObveFen.ActivityType.PORTAL) + "/achievements/" + achievementId;
    }
}
