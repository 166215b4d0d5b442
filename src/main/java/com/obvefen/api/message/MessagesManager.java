package com.obvefen.api.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.message.feed.ui.ActivityFeedActivity;
import com.obvefen.api.message.notification.data.NotificationMessage;
import com.obvefen.core.SessionContext;
import com.obvefen.core.controller.ManagerBase;
import com.obvefen.core.message.GCMHelper;
import com.obvefen.core.message.MessagesController;
import com.obvefen.core.message.MessagesController.FromMessagesController;

import java.util.Map;

/**
 * SDK's main entry for messages and push notifications.
 */
public class MessagesManager extends ManagerBase implements FromMessagesController {

    /**
     * Log tag for every error this manager reports; failures here are logged rather than thrown.
     */
    private static final String TAG = "ObveFen.Messages";

    /**
     * Null only when construction throws; the request methods still check it before delegating.
     */
    private final MessagesController _messagesController;

    /**
     * Disabled constructor. Get from ObveFen
     *
     * @param context used to initialize notifications service in
     */
    public MessagesManager(SessionContext context) {
        // A null context marks direct construction; instances should come from ObveFen.
        if (context == null) {
            // NOTE: disabling constructor: this will prevent creating several
            // instances of class and will provide a single point of entry
            // through shared ObveFen.
            _messagesController = null;
            // Throwing here means no instance can exist with a null controller.
            throw new IllegalStateException("Can't call constructor.  Get from ObveFen");

        }
        // The controller reports back through the FromMessagesController methods of this manager.
        _messagesController = new MessagesController(this);
    }

    /**
     * Sets the string value used as Google Cloud Messaging (GCM) Sender Identifier.
     *
     * @param senderId String value used as Google Cloud Messaging (GCM) Sender Identifier.
     */
    public void setGCMSenderID(String senderId) {
        // Static helper call with no controller check, so it works even when the controller is
        // missing.
        GCMHelper.setSenderId(senderId);
    }


    /**
     * Sets the string value used as Push Notification Registration ID.
     *
     * @param registrationId String value used as Push Notification Registration ID
     */
    public void setPushNotificationRegistrationID(String registrationId) {
        // Null and empty IDs are only logged and never sent to the server.
        if (registrationId != null && !registrationId.isEmpty()) {
            GCMHelper.sendFCMRegistrationIDToServer(registrationId);
        } else {
            Log.e(TAG, "Failed! Please make sure to use a valid registration ID.");
        }
    }

    /**
     * Sets whether or not Push Notifications are Enabled.
     *
     * @param enabled Boolean value used to disable or enable Push Notifications.
     */
    public void setPushNotificationEnabled(Boolean enabled) {
        // Passes a null context, which the two-argument overload documents as allowed.
        setPushNotificationEnabled(enabled, null);
    }


    /**
     * Sets whether or not Push Notifications are Enabled.
     *
     * @param enabled Boolean value used to disable or enable Push Notifications.
     * @param context Context to use, may be null.
     */
    public void setPushNotificationEnabled(Boolean enabled, Context context) {
        // No return value, so a missing controller shows only in the log.
        if (_messagesController == null) {
            Log.e(TAG, "Failed! Please make sure to get messages manager from ObveFen class.");
        } else {
            _messagesController.setPushNotificationEnabled(enabled, context);
        }
    }

    /**
     * Get whether or not Push Notifications are Enabled.
     *
     * @return Value indicating whether Push Notifications are Enabled or Not.
     */
    public boolean isPushNotificationEnabled() {
        // Delegates with a null context; false can mean either disabled or no controller.
        return isPushNotificationEnabled(null);
    }

    /**
     * Get whether or not Push Notifications are Enabled.
     *
     * @return Value indicating whether Push Notifications are Enabled or Not.
     */
    public boolean isPushNotificationEnabled(Context context) {
        if (_messagesController == null) {
            Log.e(TAG, "Failed! Please make sure to get messages manager from ObveFen class.");
            return false;
        }

        // context may be null when called through the no-argument overload.
        return _messagesController.isPushNotificationEnabled(context);
    }

    /**
     * Executes the pending notification contained in the push extras <code>Bundle</code>.
     *
     * @param bundle The extras <code>Bundle</code> which contains the notification to be executed.
     */
    public boolean executePendingNotificationFromPush(Bundle bundle, int resourceId) {
        if (_messagesController == null) {
            Log.e(TAG, "Failed! Please make sure to get messages manager from ObveFen class.");
            return false;
        }

        // Returns true once handed to the controller, whatever the bundle holds.
        _messagesController.executePendingMessageFromPush(bundle, resourceId);

        return true;
    }

    /**
     * Runs a notification the caller already holds, such as one from getPendingNotification.
     */
    public boolean executePendingNotificationFromPush(NotificationMessage notificationMessage) {
        if (_messagesController == null) {
            Log.e(TAG, "Failed! Please make sure to get messages manager from ObveFen class.");
            return false;
        }

        // -1 is passed as the resource ID because this overload has no resourceId parameter.
        _messagesController.executePendingMessage(notificationMessage, -1);

        return true;

    }


    /**
     * Starts the activity feed.
     *
     * @param activity The <code>Activity</code> used to start the activity feed.
     */
    public void startActivityFeedActivity(Activity activity) {

        // No controller check; activity is dereferenced below, so a null activity throws
        // NullPointerException.
        final Intent intent = new Intent(activity, ActivityFeedActivity.class);

        activity.startActivity(intent);
    }


    /**
     * Returns a NotificationMessage if one is found in the extras Bundle.
     *
     * @param pushBundle Bundle containing the notification details.
     * @return the notification object containing the message data.
     */
    public NotificationMessage getPendingNotification(final Bundle pushBundle) {
        if (_messagesController == null) {
            Log.e(TAG, "Failed! Please make sure to get messages manager from ObveFen class.");
            return null;
        }

        // Returns null both when the controller is missing and whenever the controller itself
        // finds no notification.
        return _messagesController.getPendingNotificationMessage(pushBundle);


    }


    /**
     * Parses the Push Message Data and returns a NotificationMessage.
     *
     * @param pushData Map <code>String</code> containing the notification details in the data Map.
     * @return the notification object containing the message data.
     */
    public NotificationMessage getPendingNotification(final Map<String, String> pushData) {
        // Same null return as the Bundle overload when the controller is missing.
        if (_messagesController == null) {
            Log.e(TAG, "Failed! Please make sure to get messages manager from ObveFen class.");
            return null;
        }

        return _messagesController.getPendingNotificationMessage(pushData);
    }

    /**
     * Sets whether or not Bundle extras can be used as a trigger for displaying notifications.
     *
     * @param enabled Value to signal whether using Bundle extras or not.
     */
    public void setUseBundleExtrasEnabled(boolean enabled) {
        // Delegates with a null context.
        setUseBundleExtrasEnabled(enabled, null);
    }

    /**
     * Sets whether or not Bundle extras can be used as a trigger for displaying notifications.
     *
     * @param enabled Value to signal whether using Bundle extras or not.
     */
    public void setUseBundleExtrasEnabled(boolean enabled, Context context) {
        // Without a controller the setting is not stored, and only a log line shows it.
        if (_messagesController == null) {
            Log.e(TAG, "Failed! Please make sure to get messages manager from ObveFen class.");
            return;
        }

        _messagesController.setUseBundleExtrasEnabled(enabled, context);
    }

    /**
     * Get whether or not Bundle extras are used as a trigger.
     *
     * @return Value indicating whether Bundle extras are being used as a trigger or not.
     */
    public boolean isUseBundleExtrasEnabled() {
        return isUseBundleExtrasEnabled(null);
    }

    /**
     * Get whether or not Bundle extras are used as a trigger.
     *
     * @return Value indicating whether Bundle extras are being used as a trigger or not.
     */
    public boolean isUseBundleExtrasEnabled(Context context) {
        // Returns false without a controller, which looks the same as the setting being off.
        if (_messagesController == null) {
            Log.e(TAG, "Failed! Please make sure to get messages manager from ObveFen class.");
            return false;
        }

        return _messagesController.isUseBundleExtrasEnabled(context);
    }

    /**
     * Internal callback that will be called after getting message content. See {@link com.obvefen.api.message.MessagesListener#onNotificationMessage(com.obvefen.api.message.notification.data.NotificationMessage)}.
     *
     * @param notificationMessage Message content.
     */
    @Override
    public void onNotificationMessage(final NotificationMessage notificationMessage) {
        // update user id so we can determine whether user has been changed
        // later, because of async nature of calls, "post" messages may
        // return erroneous or stale data
        updateUserID();

        // execute the callback in the main thread
        handler.post(new Runnable() {
            // Runs later on the handler, which by the comments here is the main thread; the user
            // ID was updated first.
            @Override
            public void run() {

                if (_developerListener != null && _developerListener.get() != null) {
                    MessagesListener listener = (MessagesListener) _developerListener.get();

                    // get() is called again above, so its result is checked again rather than
                    // relying on the earlier test.
                    if (listener != null) {
                        listener.onNotificationMessage(notificationMessage);
                    }
                }
            }
        });
    }

    /**
     * Internal callback that will be called if any error occurs. See {@link com.obvefen.api.message.MessagesListener#onFailure(com.obvefen.api.ObveFenError)}.
     *
     * @param error Error that occurred during call.
     */
    @Override
    public void onFailure(final ObveFenError error) {
        // execute the callback in the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (_developerListener != null && _developerListener.get() != null) {
                    MessagesListener listener = (MessagesListener) _developerListener.get();

                    if (listener != null) {
                        // error is passed through unchanged; nothing is delivered when no listener
                        // is set.
                        listener.onFailure(error);
                    }
                }
            }
        });
    }
}
