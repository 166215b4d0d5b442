/*
 * Turns push notification payloads into notification messages and carries out their actions. A
 * payload arrives either as a Bundle holding JSON under com.obvefen.messagedata or as a string
 * map. executePendingMessage opens browser links or the portal activity, then passes the listener
 * the message, or null once it has been acted on. The push-enabled flag is kept by the session
 * context. A separate switch for bundle extras is stored in the private
 * com.obvefen.push.notification preferences.
 */
package com.obvefen.core.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.obvefen.api.ObveFen;
import com.obvefen.api.message.data.Message;
import com.obvefen.api.message.notification.data.NotificationMessage;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.message.data.CoreNotificationMessage;
import com.obvefen.core.SessionContext;
import com.obvefen.net.request.RequestKind;

import java.util.Locale;
import java.util.Map;

public class MessagesController extends BaseController {
    private static final String TAG = "ObveFen.MessageCtrlr";

    public MessagesController(ManagerListener listener) {
        super(listener);
    }

    public void setPushNotificationEnabled(boolean allow, Context context) {
        SessionContext.getInstance().setPushNotificationEnabled(allow, context);
    }

    public boolean isPushNotificationEnabled(Context context) {
        return SessionContext.getInstance().isPushNotificationEnabled(context);
    }

    public void executePendingMessageFromPush(Bundle extras, int requestCode) {
        // A Bundle without message data gives null, and executePendingMessage then returns early.
        NotificationMessage msg = getPendingNotificationMessage(extras);
        executePendingMessage(msg, requestCode);
    }

    public NotificationMessage getPendingNotificationMessage(Bundle extras) {
        NotificationMessage message;
        if (extras != null) {
            String messageData = extras.getString("com.obvefen.messagedata");
            if (messageData != null) {
                // Malformed JSON makes Gson throw, and nothing here catches it.
                Map map = new Gson().fromJson(messageData, Map.class);
                message = CoreNotificationMessage.make(map);
                if (message != null) {
                    // The data is removed only after it has become a message, so a second call
                    // with the same Bundle returns null. A payload that fails to parse stays in
                    // place.
                    extras.remove("com.obvefen.messagedata");
                }
            } else {
                message = null;
            }
        } else {
            message = null;
        }

        return message;
    }

    public NotificationMessage getPendingNotificationMessage(Map<String, String> dataMap) {
        NotificationMessage message = null;

        if (dataMap != null) {
            // Every entry is copied as a string into a fresh Bundle, which CoreNotificationMessage
            // reads directly. This differs from the Bundle overload, which looks for JSON under
            // one key. A non-null map always yields a message.
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : dataMap.entrySet() ) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            message = new CoreNotificationMessage(bundle);
        } else {
            Log.e(TAG, "Message is null! RemoteMessage data is null!");
        }

        return message;
    }

    public void executePendingMessage(NotificationMessage message, int requestCode) {
        FromMessagesController listener = null;

        // The listener reference may already be cleared. The cast assumes the listener implements
        // FromMessagesController and throws ClassCastException otherwise.
        if (_managerListener != null && _managerListener.get() != null) {
            listener = (FromMessagesController) _managerListener.get();
        }
        if (message == null) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Message is null! Can't execute message.");
            }
            return;
        }

        Message.MessageActionType actionType = message.getActionType();
        String actionURL = message.getActionURL();

        // With no action type or no URL, nothing is opened and the listener is not called.
        if (actionType == null || actionURL == null) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, String.format(Locale.US,
                        "Message action type or url is null! Type: %s, URL: %s. Can't execute message.",
                        actionType, actionURL));
            }
        } else {
            switch (actionType) {
                case EXTERNAL_LINK:
                    // startsWith("http") already matches https URLs. URLs with other schemes are
                    // not opened, and the message reaches the listener unchanged.
                    if (actionURL.startsWith("http") || actionURL.startsWith("https")) {
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(actionURL));
                        Activity activity = SessionContext.getInstance().getCurrentActivity();
                        // If there is no current activity, the link is not opened and the message
                        // goes to the listener unchanged.
                        if (activity != null) {
                            activity.startActivity(launchBrowser);
                            // Setting message to null marks it as handled, so the listener
                            // receives null.
                            message = null;
                        }
                    }
                    break;
                case FULL_SCREEN:
                    // The request code is forwarded so the caller can match the portal's result.
                    ObveFen.getInstance().presentActivity(ObveFen.ActivityType.PORTAL, actionURL, requestCode);
                    message = null;
                    break;
            }

            // Action types not handled above, such as DEEP_LINK, reach the listener with the
            // message as it was.
            if (listener != null) {
                listener.onNotificationMessage(message);
            }
        }
    }

    public void setUseBundleExtrasEnabled(boolean enable, Context context) {
        // When no context is given, the session's context is used instead. Without either, nothing
        // is written.
        Context safeContext = (context != null) ? context : SessionContext.getInstance().getContext();
        if (safeContext == null) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "Missing context! Unable to persist push notification bundle switch.");
            }
            return;
        }
        SharedPreferences preferences = safeContext.getSharedPreferences("com.obvefen.push.notification", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("com.obvefen.push.notification.bundle.enabled", enable);
            editor.apply();
        }
    }

    /**
     * This falls back to the session's context in the same way and reads false when neither
     * exists.
     */
    public boolean isUseBundleExtrasEnabled(Context context) {
        boolean enabled = false;
        Context safeContext = (context != null) ? context : SessionContext.getInstance().getContext();
        if (safeContext == null) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "Missing context! Unable to get push notification bundle switch.");
            }
            return enabled;
        }

        try {
            SharedPreferences preferences = safeContext.getSharedPreferences("com.obvefen.push.notification", Context.MODE_PRIVATE);
            enabled = preferences.getBoolean("com.obvefen.push.notification.bundle.enabled", false);
        } catch (ClassCastException e) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, String.format("Exception get push notification bundle status: " + e));
            }
        }

        return enabled;
    }

    /**
     * The enum has no constants, so it defines no request kinds.
     */
    public static enum MESSAGES_KINDS implements RequestKind {
        ;
    }

    public interface FromMessagesController extends ManagerListener {
        /**
         * executePendingMessage calls this after acting on a message; it receives null when the
         * action was already carried out.
         */
        public void onNotificationMessage(NotificationMessage msg);
    }
}
