/*
 * Copies server URL settings out of a config JSON object, from top-level keys and from nested
 * "places" and "members" objects.
 */
package com.obvefen.mplaces.controller;

import org.json.JSONObject;

public class ServerUrls {
    
    String earnFeed;
    String rewardsFeed;
    String settings;
    String placesFetch;
    String placesTrack;
    String placesTrackSeen;
    String placesCheckin;
    String giftboxesUrl;
    String giftboxInfo;
    String claimGiftbox;
    String membersSignUp;
    String membersSignIn;
    String membersSignOut;
    String facebookSignUp;
    String forgetPassword;
    String tosUrl;
    String privacyUrl;
    String helpUrl;
    String welcomeLegalUrl;
    
    public String tutorialUrl;
    
    /**
     * optString yields an empty string for a missing key. optJSONObject yields null for a missing
     * object, so the input must contain "places" and "members" for the chained calls to succeed.
     */
    public void parse(JSONObject json) {
    	earnFeed = json.optString("earn_feed");
    	rewardsFeed = json.optString("rewards_feed");
    	settings = json.optString("settings");
        // The seven place and giftbox endpoints all come from the "places" object.
        placesFetch = json.optJSONObject("places").optString("fetch");
        placesTrack = json.optJSONObject("places").optString("track");
        placesTrackSeen = json.optJSONObject("places").optString("track_seen");
        placesCheckin = json.optJSONObject("places").optString("checkin");
        giftboxesUrl = json.optJSONObject("places").optString("giftboxes_url");
        giftboxInfo = json.optJSONObject("places").optString("giftbox_info");
        claimGiftbox = json.optJSONObject("places").optString("claim_giftbox");
    	// The five account endpoints all come from the "members" object.
    	membersSignUp = json.optJSONObject("members").optString("sign_up");
    	membersSignIn = json.optJSONObject("members").optString("sign_in");
    	membersSignOut = json.optJSONObject("members").optString("sign_out");
    	facebookSignUp = json.optJSONObject("members").optString("facebook_sign_up");
    	forgetPassword = json.optJSONObject("members").optString("forget_password");
    	tosUrl = json.optString("tos_url");
    	privacyUrl = json.optString("privacy_url");
    	helpUrl = json.optString("help_url");
        welcomeLegalUrl = json.optString("welcome_legal_url");
        tutorialUrl = json.optString("tutorial_url");
        
    }

}
