package com.obvefen.mplaces.controller;

import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.ui.AppResources;
import com.obvefen.mplaces.ui.MapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton that turns onboarding server replies into a single result string and
 * remembers whether the email is already in use.
 */
public class OnboardingManager {

    private static OnboardingManager instance = null;

    private boolean emailInUse = false;
    private HashMap<String, String> externalLinks;

    /*
     * Constructor
     */
    private OnboardingManager() {
    }

    /*
     * Singleton
     */
    public static OnboardingManager getInstance() {
        if (instance == null) {
            instance = new OnboardingManager();
        }
        return instance;
    }

    /**
     * Returns "ok" on success, otherwise the first error message. For Facebook it returns a short
     * next-action code or the callback error. If the status is missing, the result is "" and the
     * errors are read.
     */
    public String getOnboardingMessage(JSONObject message, AuthAction authAction) {
        String result;
        if(!authAction.equals(AuthAction.FACEBOOK)) {
            result = parseStatus(message);
            // The flag is reset before every non-Facebook reply, so it reflects only the latest
            // reply.
            emailInUse = false;
            if(!result.equals("ok")) {
                ArrayList<String> errors = parseErrors(message);
                if(errors.size() > 0) {
                    result = errors.get(0);
                }
                // SIGN_UP has no extra handling, and other actions fall through unchanged.
                switch (authAction) {
                    case SIGN_UP:
                        break;
                }
            }
        } else {
            result = parseCallbackAction(message);
        }
        return result;
    }

    public boolean isEmailInUse() {
        return emailInUse;
    }

    private String parseStatus(JSONObject messageData) {

        String result = "";
        try {
            result = messageData.getString("status");
        } catch(JSONException e) {
            MapHelper.log((Object) ("Error: Cannot get onboarding status message " + e));
        }
        return result;
    }


    /**
     * Collects the first message of each error key. The email_in_use key only sets the flag and is
     * never returned as a message. A JSON failure keeps whatever was collected before it.
     */
    private ArrayList<String> parseErrors(JSONObject messageData) {

        ArrayList<String> result = new ArrayList<String>();

        try {
            JSONObject errorsObject = messageData.getJSONObject("errors");
            Iterator<String> iter = errorsObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                JSONArray values = (JSONArray) errorsObject.get(key);
                if(key.equals("email_in_use")) {
                    emailInUse = values.get(0).toString().equals("true") ? true : false;
                    continue;
                }
                result.add(values.get(0).toString());
            }

        } catch (JSONException e) {
            MapHelper.log((Object) ("Error: Cannot get onboarding error message " + e));
        }

        return result;
    }



    private String parseCallbackAction(JSONObject messageData) {

        String result = "";
        String callbackError = "";
        try {
            callbackError = messageData.getString("callback_error");
        } catch(JSONException e) {
            MapHelper.log((Object) ("Error: Cannot get onboarding callback error message " + e));
        }
        String nextAction = "";
        try {
            nextAction = messageData.getString("next");
        } catch (JSONException e) {
            MapHelper.log((Object) ("Error: Cannot get onboarding next action message " + e));
        }
        // A non-empty callback error wins. If both values are empty, the result is "".
        if(callbackError.isEmpty() && !nextAction.isEmpty()) {
            switch (nextAction) {
                case "/members/confirm_account":
                    result = "confirm";
                    break;
                case "/members/login/sync_account":
                    result = "sync";
                    break;
                case "/members/login":
                    result = "login";
                    break;
                default:
                    // Unknown next paths are returned as they are.
                    result = nextAction;
                    break;
            }
        } else {
            result = callbackError;
        }
        return result;
    }

    /**
     * Built from local string resources on first use only. After that, a refresh can replace it
     * with the SDK's links.
     */
    public HashMap<String, String> getExternalLinks2() {
        if(externalLinks == null) {
            externalLinks = new HashMap<String, String>();
            externalLinks.put("tos_url",AppResources.getResources2().getString(R.string.tos_url));
            externalLinks.put("privacy_url",AppResources.getResources2().getString(R.string.privacy_url));
            externalLinks.put("help_url",AppResources.getResources2().getString(R.string.help_desk_url));
            externalLinks.put("welcome_legal_url",AppResources.getResources2().getString(R.string.welcome_legal_url));
        }
        return externalLinks;
    }

    public void refreshExternalLinks() {
        // An empty link map from the SDK keeps the current links.
        if(!ObveFen.getInstance().getExtension().getExternalLinks().isEmpty()) {
            externalLinks = ObveFen.getInstance().getExtension().getExternalLinks();
        }
    }
}
