/*
 * Covers push handling. It checks that the device token reaches the server and that
 * GCMListenerService shows a notification only while push is enabled. It also checks that receipt
 * hits the tracking URL, that the tap opens the link, and that a MainActivity launch from a push
 * runs its action once. push builds the service intent with a title, a body, an external-link
 * action and one tracking URL on the session host.
 */
package com.obvefen.mplaces.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.obvefen.api.message.notification.data.NotificationMessage;
import com.obvefen.core.SessionContext;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.test.AppTest;
import com.obvefen.ui.PortalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    /**
     * The tracking URLs go as a JSON array holding one URL on the session host, so the receipt hit
     * reaches the server.
     */
    private Intent push(String url) {
        String host = SessionContext.getInstance().getHost();
        return new Intent(RuntimeEnvironment.getApplication(), GCMListenerService.class)
                .putExtra("from", "mplaces-push")
                .putExtra("title", "Double points")
                .putExtra("body", "Check in today for double points")
                .putExtra("action_type", "external_link")
                .putExtra("url", url)
                .putExtra("push_received_tracking_urls", "[\"" + host + "/track/received\"]");
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theDeviceTokenReachesTheServer() throws Exception {
        // The token requested for the sender "mplaces-push", the same value as the push's "from",
        // must end up stored on the server for the user.
        String token = InstanceID.getInstance(RuntimeEnvironment.getApplication()).getToken("mplaces-push", "GCM", null);
        await(() -> token.equals(server.pushTokens.get(serverUser().id)));
    }

    @Test
    public void aPushIsShownOnlyWhilePushIsOnAndItsTapOpensTheLink() throws Exception {
        // With push turned off, the service receives the message and no notification appears.
        SessionContext.getInstance().setPushNotificationEnabled(false, null);
        Robolectric.buildService(GCMListenerService.class, push("https://example.com/a")).create().startCommand(0, 1);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

        SessionContext.getInstance().setPushNotificationEnabled(true, null);
        // The second delivery uses its own start id, 2.
        Robolectric.buildService(GCMListenerService.class, push("https://example.com/double")).create().startCommand(0, 2);
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Double points", shadowOf(shown).getContentTitle().toString());
        assertEquals("Check in today for double points", shadowOf(shown).getContentText().toString());
        // The receipt tracking URL must be hit exactly once.
        await(() -> Integer.valueOf(1).equals(server.trackingHits.get("/track/received")));

        // Sending the notification's content intent acts as the tap; the activity it starts must
        // be a view intent for the pushed URL.
        shown.contentIntent.send();
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("https://example.com/double", opened[0].getDataString());
    }

    @Test
    public void theAppLaunchedFromAPushRunsItsActionOnce() throws Exception {
        serverUser().email = "ann@example.com";
        startSession();
        String portal = SessionContext.getInstance().getHost() + "/portal/offers";
        // The message data is JSON with a FULL_SCREEN action and a portal URL on the session host.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(NotificationMessage.OBVEFEN_MESSAGE_DATA_KEY,
                        "{\"title\":\"Offer\",\"actionType\":\"FULL_SCREEN\",\"actionURL\":\"" + portal + "\"}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        opened.add(main);
        boolean portalOpened = false;
        // Drains every activity the launch started, since the portal need not come first; the null
        // check covers intents that name no component.
        for (Intent next = shadowOf(main.get()).getNextStartedActivity(); next != null;
             next = shadowOf(main.get()).getNextStartedActivity()) {
            portalOpened |= PortalActivity.class.getName().equals(next.getComponent() == null ? null
                    : next.getComponent().getClassName()) && portal.equals(next.getStringExtra(PortalActivity.EXTRA_URL));
        }
        assertTrue(portalOpened);
        // Pausing and resuming must not run the action again, so no new activity start is queued.
        main.pause().resume();
        Intent again = shadowOf(main.get()).getNextStartedActivity();
        assertNull(again);
    }
}
