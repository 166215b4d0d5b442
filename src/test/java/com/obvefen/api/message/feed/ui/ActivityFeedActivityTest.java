/*
 * Checks the activity feed screen against the stub server. A refresh fills the list with two
 * campaigns. A click on a row opens the portal at the campaign's page and records a click action
 * on the server. A refresh with the server down stops the spinner and shows a toast, and once the
 * server is back a later refresh fills the list.
 */
package com.obvefen.api.message.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvefen.test.ServerTest;
import com.obvefen.ui.PortalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityFeedActivityTest extends ServerTest {

    @Test
    public void listsTheCampaignsAndOpensAFullScreenOneInThePortal() throws Exception {
        startSession();
        ActivityFeedActivity activity = Robolectric.buildActivity(ActivityFeedActivity.class).setup().get();

        activity.onRefresh();
        ListView list = null;
        // The ListView is found among the swipe layout's children by its type. The last match
        // wins, and list stays null if there is none.
        for (int i = 0; i < activity.swipeLayout.getChildCount(); i++) {
            if (activity.swipeLayout.getChildAt(i) instanceof ListView) {
                list = (ListView) activity.swipeLayout.getChildAt(i);
            }
        }
        // The copy is effectively final, so the awaited lambda can read it. The adapter fills in
        // the background, so the test waits on its count.
        ListView rows = list;
        await(() -> rows.getAdapter().getCount() == 2);
        // The list has no child row views until it has been measured and laid out, so it is given
        // a 1080 × 1920 frame before its children are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertTrue(shows(row, "Check in three times"));

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra(PortalActivity.EXTRA_URL).endsWith("/portal/earn"));
        // The click action reaches the server in the background, so the test waits until the
        // server holds actions for this user.
        await(() -> server.actions.get(serverUser().id) != null);
        List<Map<String, Object>> actions = server.actions.get(serverUser().id);
        assertEquals("click", actions.get(0).get("name"));
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerAndSaysWhy() throws Exception {
        startSession();
        ActivityFeedActivity activity = Robolectric.buildActivity(ActivityFeedActivity.class).setup().get();
        com.obvefen.stub.StubServer.stop();
        // The spinner is switched on by hand, so the test can see the failed refresh switch it
        // off.
        activity.swipeLayout.setRefreshing(true);
        activity.onRefresh();
        await(() -> !activity.swipeLayout.isRefreshing());
        assertTrue(ShadowToast.getTextOfLatestToast() != null);

        // Back online, the fetch still queued for a retry goes out with the next.
        startServer();
        activity.onRefresh();
        await(() -> activity.listAdapter.getCount() == 2);
    }
}
