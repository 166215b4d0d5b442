package com.obvefen.api.message.notification.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.obvefen.api.ObveFen;
import com.obvefen.api.message.notification.data.NotificationMessage;
import com.obvefen.core.message.data.CoreNotificationMessage;

/**
 * Class acts as the listener for GCM broadcast intents.
 * 
 * <p>
 * This class extends from Google play services class that executes a background service to recieve
 * broadcast intents.
 * </p>
 */
public class GCMListenerService extends GcmListenerService {

    /**
     * Log output tag.
     */
    public static final String TAG = "ObveFen.GCMService";

    /**
     * Notification id for notification bar.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Pending intent for the GCM message.
     */
    protected PendingIntent pendingIntent;

    /**
     * Empty constructor.
     */
    public GCMListenerService() {
    }

    /**
     * Handler for a GCM message.
     *
     * @param from    The sender id associated with the incoming message.
     * @param extras The bundle with incoming message data.
     */
    @Override
    public void onMessageReceived(String from, Bundle extras) {

        // if push notifications is disabled by the user, return without showing the notification
        if (!ObveFen.getInstance().getMessageManager().isPushNotificationEnabled(getApplicationContext())) {

            // The message is written only when debug logging is enabled for this tag.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Push notification is disabled by the user! Ignored message.");
            }

            // Returning here drops the message entirely: no pending intent is built and no
            // notification is shown.
            return;
        }

        // if bundle is empty, do not create notification
        if (!extras.isEmpty()) {

            // create the notification message and generate the pending intent for it
            NotificationMessage msgData =
                    new CoreNotificationMessage(extras);

            // An empty bundle produces no notification. Otherwise the pending intent is built, and
            // that call goes on to show the notification.
            generatePendingIntent(msgData);

        }
    }

    /**
     * Generates a pending intent for receiver or application based on the developer setting.
     *
     * @param msgData notification message data to pass it to the pending intent.
     */
    public void generatePendingIntent(NotificationMessage msgData) {

        // Only the JSON form of the message goes into the intent, under OBVEFEN_MESSAGE_DATA_KEY.
        // The receiver or launch activity rebuilds the message from that string.
        Bundle extras = new Bundle();

        extras.putString(NotificationMessage.OBVEFEN_MESSAGE_DATA_KEY, msgData.getJsonString());

        // Receiver - a broadcast receiver, which will look at the action url and will navigate consequently.
        if (!ObveFen.getInstance().getMessageManager().isUseBundleExtrasEnabled(getApplicationContext())) {

            Intent intent = new Intent(GCMListenerService.this, NotificationReceiver.class);

            intent.putExtras(extras);

            // The request code is the current time cast to int, so each notification normally gets
            // its own pending intent. Without it, FLAG_UPDATE_CURRENT would overwrite the extras
            // of an earlier one.
            pendingIntent = PendingIntent.getBroadcast(GCMListenerService.this, (int) System.currentTimeMillis(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // App - the app's launch activity, which receives the message data in its extras.
        else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

            intent.putExtras(extras);

            pendingIntent = PendingIntent.getActivity(GCMListenerService.this, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // This must run after pendingIntent is assigned, because sendNotification reads that field
        // as the content intent. Every notification is posted under NOTIFICATION_ID, so a new
        // message replaces one still on screen.
        sendNotification(msgData);
    }

    /**
     * Display a notification in the notifications bar for a message received from GCM.
     *
     * @param msgData notification message data.
     */
    public void sendNotification(NotificationMessage msgData) {

        // get the NotificationManager to handle the push notifications ui
        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // get package manager for the app
        PackageManager pKManager = this.getPackageManager();

        // get application info
        ApplicationInfo packageInfo = null;

        // This stays 0 if the package lookup fails, and that 0 is then passed to both
        // decodeResource and setSmallIcon.
        int appIconId = 0;

        try {
            packageInfo = pKManager.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // get application icon which will be used as the notification icon
            appIconId = packageInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, String.format("Cannot find package app icon! %s", e.getMessage()));
        }

        // get large icon for the notification
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), appIconId);

        // build the notification
        Notification notification =
                new NotificationCompat.Builder(this).setSmallIcon(appIconId).setLargeIcon(iconBitmap)
                        .setAutoCancel(true).setContentTitle(msgData.getTitle())
                        .setContentText(msgData.getBody()).setContentIntent(pendingIntent).build();

        // show the notification in the notification bar
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }
}
