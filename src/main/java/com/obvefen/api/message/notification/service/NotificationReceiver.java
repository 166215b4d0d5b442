package com.obvefen.api.message.notification.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obvefen.api.ObveFen;
import com.obvefen.api.message.notification.data.NotificationMessage;

/**
 * Handler for pending intent for notification messages that are pushed into the app.
 * 
 * <p>
 * When the user click on the notification bar, the notification event is called and handled in this
 * receiver. If the action url for the notification is valid, this receiver will navigate the user to
 * the desired url.
 * </p>
 * 
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Log data Identifier.
     */
    private static final String TAG = "ObveFen.PushReceiver";

    /**
     * Receiver constructor.
     */
    public NotificationReceiver() {
    }

    /**
     * Runs when the user taps a notification built by GCMListenerService. The extras carry the
     * message as JSON.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle messageBundle = intent.getExtras();

        // parse the notification message into the message object
        NotificationMessage msgData = ObveFen.getInstance().getMessageManager()
                .getPendingNotification(messageBundle);

        // A null result means the extras could not be parsed into a message, and nothing is
        // opened.
        if (msgData == null) {
            Log.e(TAG, "Cannot parse notificationMessage from bundle extras! ");
        } else {

            PendingIntent pendingActionIntent;

            String actionUrl = msgData.getActionURL();

            // if the message has an action url, navigate to it
            if (actionUrl != null && !actionUrl.isEmpty()) {

                Intent actionIntent = new Intent(Intent.ACTION_VIEW);

                // parse the action url as an intent data
                actionIntent.setData(Uri.parse(actionUrl));

                // A time-based request code keeps each action intent distinct, so
                // FLAG_UPDATE_CURRENT does not replace another one's data.
                pendingActionIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                        actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            
            // if the action url is not set, open the application
            else {
                
                Log.e(TAG, "Push notification message does not have any action url! Will open app.");

                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // Request code 0 with no flags is used here because the launch intent carries no
                // message data.
                pendingActionIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
            }

            // send the pending intent
            try {
                // Sending the pending intent starts the chosen activity. A cancelled intent is
                // only logged.
                pendingActionIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, String.format("Failed to send pendingIntent! %s", e.getMessage()));
            }

        }

    }
}
