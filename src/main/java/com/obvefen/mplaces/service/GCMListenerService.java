/*
 * Turns an incoming push message into a system notification by overriding the base listener
 * service's sendNotification hook. For each message it registers the channel on Android 8 and
 * later, builds a notification from the message's title and body with a version-dependent small
 * icon, and posts it under one fixed id.
 */
package com.obvefen.mplaces.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.obvefen.api.message.notification.data.NotificationMessage;
import com.obvefen.mplaces.R;

public class GCMListenerService extends com.obvefen.api.message.notification.service.GCMListenerService {
    private static final String CHANNEL_ID = "mplaces";

    @Override
    public void sendNotification(NotificationMessage data) {
        NotificationManager nManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // The launcher bitmap is the large icon on every API level, while the small icon comes
        // from notificationIcon.
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);

        // From Android 8 a notification shows only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same settings does nothing, so
            // repeating this for every message is harmless.
            nManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(notificationIcon())
                .setLargeIcon(icon)
                .setAutoCancel(true)
                .setContentTitle(data.getTitle())
                .setContentText(data.getBody())
                .setContentIntent(pendingIntent);

        Notification notification = nBuilder.build();

        // Because the id is always 1, a new message replaces any notification from this service
        // still showing instead of adding another.
        nManager.notify(1, notification);
    }

    /**
     * Picks the push icon from API 21 onward and falls back to the launcher icon on older
     * versions.
     */
    private int notificationIcon() {
        boolean useWhiteIcon =  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_push : R.drawable.ic_launcher;
    }
}
