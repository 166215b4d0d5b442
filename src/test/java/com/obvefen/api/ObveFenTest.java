/*
 * Drives the session singleton against ServerTest's stub server, with every listener callback
 * recorded so that next can read the next call of a named callback. The tests cover starting
 * online and announcing an unregistered user, claiming an achievement and the points it credits,
 * and presenting the portal at a given page. The last test starts offline with the server stopped,
 * then starts online once the server runs again.
 */
package com.obvefen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obvefen.core.SessionContext;
import com.obvefen.stub.StubServer;
import com.obvefen.test.ServerTest;
import com.obvefen.ui.PortalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ObveFenTest extends ServerTest {
    private ObveFen session;

    @Before
    public void listen() {
        session = ObveFen.getInstance();
        session.setListener(recorder(ObveFen.Listener.class));
    }

    /**
     * Any number of STARTING announcements may come before STARTED_ONLINE. Any other state in
     * between fails the assertion inside the loop.
     */
    private void start() throws Exception {
        session.startSession(RuntimeEnvironment.getApplication());
        for (Object state = next("onSessionStateChanged")[2]; state != ObveFen.State.STARTED_ONLINE;
             state = next("onSessionStateChanged")[2]) {
            assertEquals(ObveFen.State.STARTING, state);
        }
    }

    @Test
    public void startsOnlineAndAnnouncesTheUser() throws Exception {
        start();
        assertEquals(ObveFen.State.STARTED_ONLINE, SessionContext.getInstance().getState());
        User user = (User) next("onUserUpdated")[2];
        assertFalse(user.isRegistered());
        assertEquals(0, user.getPointBalance());
        // The session's user id must match the id the stub server holds for its user.
        assertEquals(serverUser().id, SessionContext.getInstance().getUserID());
        assertEquals(1, user.getUnclaimedAchievementCount());
    }

    @Test
    public void claimingAnAchievementCreditsItsPoints() throws Exception {
        start();
        next("onUserUpdated");
        AchievementData welcome = session.getUser().getAchievementsList().get(0);
        assertEquals("Welcome to mPLACES", welcome.getName());
        assertEquals(1, welcome.getUnclaimedCount());

        // The claim returns the portal address for the achievement, and the credit shows up as a
        // fresh onUserUpdated.
        String url = session.getExtension().claimAchievement(welcome.getAchievementId());
        assertTrue(url, url.endsWith("/portal/achievements/welcome"));
        next("onUserUpdated");
        // The balance moves from 0 to 25, both in the session and on the server, and the single
        // unclaimed achievement drops to none.
        assertEquals(25, session.getUser().getPointBalance());
        assertEquals(25, serverUser().points);
        assertEquals(0, session.getUser().getUnclaimedAchievementCount());
    }

    @Test
    public void presentsThePortalAtTheGivenPage() throws Exception {
        start();
        // The started intent is read back from this host's shadow, so presentActivity is expected
        // to start PortalActivity from this activity.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        String url = session.portalUrl(ObveFen.ActivityType.PORTAL) + "/offers";
        session.presentActivity(ObveFen.ActivityType.PORTAL, url);

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), intent.getComponent().getClassName());
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, intent).setup().get();
        // ActivityFragment returns the WebView itself from onCreateView, so the fragment's view
        // can be cast straight to WebView.
        WebView page = (WebView) portal.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void startsOfflineWithoutTheServerAndOnlineOnceItIsBack() throws Exception {
        // With the server stopped before the start, the session reports onSessionFailed and does
        // not reach the online state.
        StubServer.stop();
        session.startSession(RuntimeEnvironment.getApplication());
        next("onSessionFailed");
        assertNotEquals(ObveFen.State.STARTED_ONLINE, session.getSessionState());

        startServer();
        // Clearing the recorded calls drops the callbacks from the failed attempt, so start()
        // reads only the states of the new one.
        calls.clear();
        start();
    }
}
