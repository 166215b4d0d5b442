/*
 * Keeps one lazily created instance that the SDK shares. init has to run first, because the host,
 * the app id and every call that uses the context read what it stores. The user ID, state and
 * points are mutable volatile fields. The instance also creates the actions controller on first
 * use, opens the receipt screen with its extras, stores the push setting in shared preferences,
 * and sends tracking URLs on their own thread.
 */
package com.obvefen.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvefen.api.ObveFen;
import com.obvefen.api.receipt.ui.ReceiptActivity;
import com.obvefen.core.action.ActionsController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's session: the app's context, the server it talks to (the string resources
 * "obvefen_host" and "obvefen_app_id"), the current user and the session state.
 */
public class SessionContext {
    private static final String PUSH_PREFS = "com.obvefen.push.notification";
    private static final String PUSH_ENABLED = "com.obvefen.push.notification.enabled";

    private static final int RECEIPT_REQUEST_CODE = 2;

    private static SessionContext instance;

    private Context context;
    private String host;
    private AppConfig appConfig;
    /**
     * Volatile, so a value written on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile String userID;
    private Locale locale;
    private volatile ObveFen.State state = ObveFen.State.NOT_STARTED;
    private volatile int availablePoints;
    private ActionsController actionsController;

    /**
     * The app's identity on the server.
     */
    public static class AppConfig {
        private final String appId;

        AppConfig(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SessionContext getInstance() {
        if (instance == null) {
            instance = new SessionContext();
        }
        return instance;
    }

    /**
     * Takes the app's context and reads the server settings from its resources.
     */
    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so an activity passed in is
        // not held past its life.
        this.context = context.getApplicationContext();
        host = setting("obvefen_host");
        appConfig = new AppConfig(setting("obvefen_app_id"));
    }

    private String setting(String name) {
        // getIdentifier returns 0 when the app defines no such string, and the setting is then
        // null.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public Context getContext() {
        return context;
    }

    public String getHost() {
        return host;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public Locale getLocale() {
        return locale;
    }

    public ObveFen.State getState() {
        return state;
    }

    public void setState(ObveFen.State state) {
        this.state = state;
    }

    public int getAvailablePoints() {
        return availablePoints;
    }

    public void setAvailablePoints(int points) {
        availablePoints = points;
    }

    /**
     * Sends the device's push token to the server, which keeps it for the user.
     */
    public synchronized void registerPushToken(String token) {
        actions().registerPushToken(token);
    }

    /**
     * Created on first use under the instance's lock, so there is only ever one.
     */
    public synchronized ActionsController actions() {
        if (actionsController == null) {
            actionsController = new ActionsController();
        }
        return actionsController;
    }

    /**
     * Opens the receipt upload screen; with forResult its result comes back to the parent under
     * request code 2.
     */
    public void startReceiptActivity(Activity parent, String placementID, String requestID,
                                     Map<String, String> attributes, boolean forResult,
                                     boolean notifyListener) {
        // The attributes are copied into a HashMap so they can travel in the intent as a
        // Serializable; ReceiptActivity casts them back to a HashMap.
        Intent intent = new Intent(parent, ReceiptActivity.class)
                .putExtra(ReceiptActivity.EXTRA_PLACEMENT_ID, placementID)
                .putExtra(ReceiptActivity.EXTRA_REQUEST_ID, requestID)
                .putExtra(ReceiptActivity.EXTRA_ATTRIBUTES,
                        attributes == null ? null : new HashMap<>(attributes))
                .putExtra(ReceiptActivity.EXTRA_NOTIFY_LISTENER, notifyListener);
        if (forResult) {
            // Request code 2 lets the parent tell this result apart in its onActivityResult.
            parent.startActivityForResult(intent, RECEIPT_REQUEST_CODE);
        } else {
            parent.startActivity(intent);
        }
    }

    public Activity getCurrentActivity() {
        return AppLifecycle.getCurrentActivity();
    }

    /**
     * A null context falls back to the stored application context; apply() writes the value
     * asynchronously.
     */
    public void setPushNotificationEnabled(boolean enabled, Context context) {
        (context != null ? context : this.context).getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(PUSH_ENABLED, enabled).apply();
    }

    public boolean isPushNotificationEnabled(Context context) {
        // Push is treated as enabled until a value has been stored.
        return (context != null ? context : this.context).getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE)
                .getBoolean(PUSH_ENABLED, true);
    }

    /**
     * GETs each tracking URL on a background thread; blank entries are skipped.
     */
    public void sendTrackingURLs(final String[] urls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    if (url == null || url.trim().isEmpty()) {
                        continue;
                    }
                    try {
                        HttpURLConnection connection =
                                (HttpURLConnection) new URL(url.trim()).openConnection();
                        // Reading the response code is what sends the request; the body is never
                        // read.
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (Exception e) {
                        // A failure is only logged, and the loop goes on to the next URL.
                        android.util.Log.w("ObveFen.Session", "Tracking failed: " + url, e);
                    }
                }
            }
        }, "ObveFen Tracking").start();
    }
}
