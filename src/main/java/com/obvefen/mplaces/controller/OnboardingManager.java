/*
 * Turns JSON replies from the members server into one message string, and drives sign-up, sign-in,
 * password reset and Facebook requests through it. send posts the request body on a worker thread
 * to the path that url picks for the action. Then, on the main thread, it passes the reply through
 * getOnboardingMessage, which uses parseStatus and parseErrors for ordinary actions and
 * parseCallbackAction for FACEBOOK. An "ok" message for any action except RESET_PASSWORD installs
 * a session listener and starts the session, so the main screen opens once the user is registered.
 * The single instance keeps emailInUse from the last parsed reply and a lazily built map of
 * external links.
 */
package com.obvefen.mplaces.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obvefen.api.AchievementData;
import com.obvefen.api.ObveFen;
import com.obvefen.api.User;
import com.obvefen.net.http.DefaultHttpClient;
import com.obvefen.net.http.HttpCallback;
import com.obvefen.net.http.HttpMethod;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.ui.AppResources;
import com.obvefen.mplaces.ui.MapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnboardingManager {

    private static OnboardingManager instance = null;

    /**
     * Set only while parsing errors; each non-FACEBOOK reply resets it to false first, so
     * isEmailInUse reflects the most recent such reply.
     */
    private boolean emailInUse = false;
    /**
     * Null until getExternalLinks fills it from string resources or refreshExternalLinks replaces
     * it with the SDK's map.
     */
    private HashMap<String, String> externalLinks;
    /**
     * Each call of openMainOnceRegistered replaces the listener held here.
     */
    private ObveFen.Listener sessionListener;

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
     * For any action but FACEBOOK, the result is the reply's "status" when it is "ok", otherwise
     * the first collected error, otherwise the status itself. Example:
     * {"status":"error","errors":{"email":["taken"]}} gives "taken"; {"status":"fail"} with no
     * errors gives "fail"; an empty object gives "".
     */
    public String getOnboardingMessage(JSONObject message, AuthAction authAction) {
        String result;
        if(!authAction.equals(AuthAction.FACEBOOK)) {
            result = parseStatus(message);
            // Cleared before parseErrors so a flag from an earlier reply does not carry over;
            // parseErrors runs, and can set it, only when the status is not "ok".
            emailInUse = false;
            if(!result.equals("ok")) {
                ArrayList<String> errors = parseErrors(message);
                // With several error keys, which one comes first depends on the order
                // JSONObject.keys() yields.
                if(errors.size() > 0) {
                    result = errors.get(0);
                }
                switch (authAction) {
                    case SIGN_UP:
                        break;
                }
            }
        } else {
            // FACEBOOK replies are read from their callback_error and next fields instead of a
            // status.
            result = parseCallbackAction(message);
        }
        return result;
    }

    public boolean isEmailInUse() {
        return emailInUse;
    }

    /**
     * Returns "" and logs when "status" is absent, which getOnboardingMessage treats as not "ok".
     */
    private String parseStatus(JSONObject messageData) {

        String result = "";
        try {
            result = messageData.getString("status");
        } catch(JSONException e) {
            MapHelper.log("Error: Cannot get onboarding status message " + e);
        }
        return result;
    }


    /**
     * Takes the first element of each key's array under "errors". The "email_in_use" key is never
     * added; it sets emailInUse when its first value reads "true". A JSONException, such as a
     * missing "errors" object or an empty array, ends the loop and returns what was collected so
     * far.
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
                    emailInUse = values.get(0).toString().equals("true");
                    continue;
                }
                result.add(values.get(0).toString());
            }

        } catch (JSONException e) {
            MapHelper.log("Error: Cannot get onboarding error message " + e);
        }

        return result;
    }



    /**
     * A non-empty callback_error wins over next; otherwise known next paths map to short words and
     * any other path is returned unchanged. Example: {"next":"/members/login/sync_account"} gives
     * "sync"; {"callback_error":"denied","next":"/members/login"} gives "denied"; with neither key
     * the result is "".
     */
    private String parseCallbackAction(JSONObject messageData) {

        String result = "";
        String callbackError = "";
        try {
            callbackError = messageData.getString("callback_error");
        } catch(JSONException e) {
            MapHelper.log("Error: Cannot get onboarding callback error message " + e);
        }
        String nextAction = "";
        try {
            nextAction = messageData.getString("next");
        } catch (JSONException e) {
            MapHelper.log("Error: Cannot get onboarding next action message " + e);
        }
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
                    result = nextAction;
                    break;
            }
        } else {
            result = callbackError;
        }
        return result;
    }

    /**
     * Built once from the four string resources; after refreshExternalLinks has stored a non-empty
     * SDK map, that map is returned instead.
     */
    public HashMap<String, String> getExternalLinks() {
        if(externalLinks == null) {
            externalLinks = new HashMap<String, String>();
            externalLinks.put("tos_url",AppResources.getResources().getString(R.string.tos_url));
            externalLinks.put("privacy_url",AppResources.getResources().getString(R.string.privacy_url));
            externalLinks.put("help_url",AppResources.getResources().getString(R.string.help_desk_url));
            externalLinks.put("welcome_legal_url",AppResources.getResources().getString(R.string.welcome_legal_url));
        }
        return externalLinks;
    }

    /**
     * An empty map from the SDK leaves the current links in place.
     */
    public void refreshExternalLinks() {
        if(!ObveFen.getInstance().getExtension().getExternalLinks().isEmpty()) {
            externalLinks = ObveFen.getInstance().getExtension().getExternalLinks();
        }
    }

    /**
     * Hears the message of a members reply (see getOnboardingMessage).
     */
    public interface OnboardingListener {
        void onOnboardingMessage(String message);
    }

    /**
     * Parses the extension's internal app paths into a new ServerUrls on every call and picks the
     * field for the action; FACEBOOK is served by the default branch.
     */
    private static String url(AuthAction action) {
        ServerUrls urls = new ServerUrls();
        urls.parse(ObveFen.getInstance().getExtension().getInternalAppPaths());
        switch (action) {
            case SIGN_UP:
                return urls.membersSignUp;
            case SIGN_IN:
                return urls.membersSignIn;
            case RESET_PASSWORD:
                return urls.forgetPassword;
            default:
                return urls.facebookSignUp;
        }
    }

    /**
     * Sends a members request to the server's path for the action, off the main thread; its
     * message comes back on the main thread. After a sign-up or sign-in the session starts again,
     * and once it has the registered user the main screen opens in place of the activity.
     */
    public void send(final Activity activity, final AuthAction action, final JSONObject body,
                     final OnboardingListener listener) {
        // Each send starts its own worker thread for the network call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the anonymous callback replace the reply, since a
                // captured local must be effectively final.
                final JSONObject[] reply = {new JSONObject()};
                new DefaultHttpClient().send(url(action), HttpMethod.POST, body.toString(), new HttpCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResponse(HttpResponse response, Throwable error, int code,
                                           Map<String, List<String>> headers) {
                        try {
                            // Any failure to read the body as JSON leaves the empty object, which
                            // parses to the message "".
                            reply[0] = new JSONObject(response.getBody());
                        } catch (Exception e) {
                            MapHelper.log("Error: Cannot read onboarding reply " + e);
                        }
                    }
                }, Collections.singletonMap("Content-Type", Collections.singletonList("application/json")));
                // The handler reads reply[0] after send returns; unless onResponse has replaced it
                // by then, the empty object is parsed. Parsing and the listener call both run on
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String message = getOnboardingMessage(reply[0], action);
                        // RESET_PASSWORD never starts a session. The screen change is set up
                        // before the listener hears the message.
                        if (message.equals("ok") && action != AuthAction.RESET_PASSWORD) {
                            openMainOnceRegistered(activity);
                        }
                        listener.onOnboardingMessage(message);
                    }
                });
            }
        }, "Onboarding request").start();
    }

    private void openMainOnceRegistered(final Activity activity) {
        // Kept here, since the SDK holds its listener weakly.
        sessionListener = new ObveFen.Listener() {
            @Override
            public void onUserUpdated(ObveFen session, User user) {
                // Acts only once the user is registered and the activity is not already finishing.
                // NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, so going
                // back does not return to the onboarding activity.
                if (user.isRegistered() && !activity.isFinishing()) {
                    activity.startActivity(new Intent(activity, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    activity.finish();
                }
            }

            @Override
            public void onSessionStateChanged(ObveFen session, ObveFen.State state) {
            }

            @Override
            public void onSessionFailed(ObveFen session, int error) {
            }

            @Override
            public void onUnclaimedAchievement(ObveFen session, AchievementData achievement) {
            }

            @Override
            public void onMPlacesUpdated(ObveFen session) {
            }

            @Override
            public void onPortalUpdated(ObveFen session) {
            }
        };
        // The listener is set before the session starts, so it is in place for the updates that
        // starting causes.
        ObveFen.getInstance().setListener(sessionListener);
        ObveFen.getInstance().startSession(activity);
    }
}
