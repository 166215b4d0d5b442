/*
 * Keeps the device's push registration token in a private shared-preferences file and hands it to
 * the session. registerInBackground fetches a token from Instance ID on a background thread using
 * SENDER_ID, so setSenderId has to be called first. sendFCMRegistrationIDToServer registers and
 * stores a token obtained elsewhere. getID reads the stored token back. A flag in the same file
 * records whether the last token reached the session.
 */
package com.obvefen.core.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.obvefen.api.ObveFen;
import com.obvefen.core.CoreUtils;
import com.obvefen.core.SessionContext;

public class GCMHelper {

    public final static String PROPERTY_REG_ID = "registration_id";

    public final static String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    /**
     * This holds the last value read by getID. When Play Services are unavailable it is not
     * refreshed, so getID returns the earlier cached value, or null if nothing was read before.
     */
    private static String regid;

    /**
     * This stays empty until setSenderId runs, and the token request uses it as the sender.
     */
    static String SENDER_ID = "";

    final static String TAG = "ObveFen.GCMHelper";

    private final static String[] TOPICS = {"global"};

    public static String getID(Context context) {
        // Check device for Play Services APK.
        if (CoreUtils.isPlayServicesAvailable(context)) {
            regid = getRegistrationId();
        } else {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "No valid Google Play Services APK found.");
            }
        }

        return regid;
    }

    public static void setSenderId(String senderID) {
        SENDER_ID = senderID;
    }

    public static String getSenderId() {
        return SENDER_ID;
    }

    private static String getRegistrationId() {
        SharedPreferences prefs = getPreferences();
        // An empty string marks "no token stored", so this returns "" in that case, never null.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "Registration not found.");
            }
            return "";
        }
        return registrationId;
    }

    public static void storeRegistrationId(String registrationId) {
        final SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, registrationId);
        editor.apply();
    }

    static SharedPreferences getPreferences() {
        // All token data lives in the "deviceIDFile" preferences of the session's context, so the
        // session context must exist before any method here runs.
        return SessionContext.getInstance().getContext().getSharedPreferences("deviceIDFile", Context.MODE_PRIVATE);
    }

    public static void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPostExecute(String msg) {
            }

            @Override
            protected String doInBackground(Void... params) {
                // msg stays empty if the token request fails. onPostExecute ignores the result
                // either way.
                String msg = "";
                try {

                    final InstanceID instanceID = InstanceID.getInstance(SessionContext.getInstance().getContext());
                    final String token = instanceID.getToken(SENDER_ID, "GCM", null);
                    msg = token;

                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "GCM Registration Token: " + token);
                    }

                    // The token is passed to the session only while it is starting or online. In
                    // any other state the sent flag is left as it was, but the token is still
                    // stored below.
                    if (SessionContext.getInstance().getState().equals(ObveFen.State.STARTED_ONLINE) || SessionContext.getInstance().getState().equals(ObveFen.State.STARTING)) {
                        SessionContext.getInstance().registerPushToken(token);
                        getPreferences().edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();
                    }
                    storeRegistrationId(token);
                } catch (Exception ex) {
                    if (Log.isLoggable(TAG, Log.ERROR)) {
                        Log.e(TAG, "Failed to complete token refresh", ex);
                    }

                    // Any exception here, including one from registerPushToken, marks the token as
                    // not sent and skips storing it.
                    getPreferences().edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
                }
                return msg;
            }
        }.execute(null, null, null);
    }

    public static void sendFCMRegistrationIDToServer(final String token) {

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "FCM Registration Token: " + token);
        }

        // Unlike the background path, this registers the token whatever the session state is.
        SessionContext.getInstance().registerPushToken(token);
        getPreferences().edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();

        storeRegistrationId(token);
    }
}
