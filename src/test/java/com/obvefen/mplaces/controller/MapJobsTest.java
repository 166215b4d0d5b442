/*
 * Exercises the map screen of MainActivity against the server's mplaces data: venues, check-ins,
 * prize boxes, tracking, reports, achievements, sponsored venues and geofences. The setup spawns
 * three boxes around LAT, LNG, records two boxes already opened for the user, starts the session
 * and opens MainActivity. It then waits until the map has markers and the venue list has rows.
 * Helpers wait for a dialog by its fragment tag, tap a list row by venue id and find a box's
 * marker. Each test acts through the UI and checks both what is shown and what the server
 * recorded.
 */
package com.obvefen.mplaces.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.view.maps.VenueMapFragment;
import com.obvefen.ui.PortalActivity;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.mplaces.view.maps.CheckInDialogFragment;
import com.obvefen.test.AppTest;

import org.junit.Before;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest extends AppTest {
    private MainActivity main;
    private MapController map;
    private ListView list;

    /**
     * These are the server-side records of the spawned boxes; tests read their "claimed" and
     * "prize" entries after the app acts.
     */
    private Map<String, Object> boxA;
    private Map<String, Object> boxB;
    private Map<String, Object> reverted;

    @Before
    public void openTheMap() throws Exception {
        serverUser().email = "ann@example.com";
        long now = System.currentTimeMillis() / 1000;
        // boxA and boxB sit 0.002 degrees north and south of the position and are fresh. The third
        // sits slightly east and is two hours old, which makes it the one shown as reverted.
        boxA = server.mplaces.spawn(serverUser(), LAT + 0.002, LNG, now);
        boxB = server.mplaces.spawn(serverUser(), LAT - 0.002, LNG, now);
        reverted = server.mplaces.spawn(serverUser(), LAT, LNG + 0.0005, now - 2 * 3600);
        // Two boxes opened before: the next is the last of the trial.
        server.mplaces.opened.put(serverUser().id, new int[]{2});
        startSession();
        main = open(MainActivity.class);
        map = MapController.getInstance();
        list = (ListView) main.findViewById(R.id.venue_list_listview);
        // Both markers and list rows must be present before any test runs, since every test acts
        // on one or the other.
        await(() -> map.map != null && !map.map.markers.isEmpty() && list.getAdapter() != null
                && list.getAdapter().getCount() > 0);
    }

    /**
     * Waits until a fragment with the tag exists and its dialog is showing, then returns it; the
     * one-slot array carries the match out of the lambda.
     */
    private DialogFragment dialog(String tag) throws Exception {
        DialogFragment[] found = new DialogFragment[1];
        await(() -> (found[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getDialog() != null && found[0].getDialog().isShowing());
        return found[0];
    }

    /**
     * Waits until the adapter holds a venue with the id, taking the last such row if several
     * match, then clicks it with a freshly built view for that position.
     */
    private void tapRow(String venueId) throws Exception {
        int[] row = {-1};
        await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                row[0] = ((Venue) list.getAdapter().getItem(i)).getId().equals(venueId) ? i : row[0];
            }
            return row[0] >= 0;
        });
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNearbyVenuesOnTheMapAndInTheList() throws Exception {
        // Before any check-in the counter reads zero of five, and the list holds two venues.
        assertEquals("0 of 5 Daily Checkins Complete",
                ((TextView) main.findViewById(R.id.nearby_checkin_info)).getText().toString());
        assertTrue(map.getVenues().containsKey("101"));
        assertEquals(2, list.getAdapter().getCount());

        // A check-in made outside the app counts in the next fetch's line.
        java.net.HttpURLConnection checkIn = (java.net.HttpURLConnection) new java.net.URL(
                com.obvefen.core.SessionContext.getInstance().getHost() + "/api/v1/apps/mplaces/places/101/check_ins").openConnection();
        checkIn.setRequestMethod("POST");
        assertEquals(200, checkIn.getResponseCode());
        // 0.003 degrees of latitude is about 333 m, so once venue 101's distance passes 300, the
        // refetch that includes the outside check-in has arrived.
        moveTo(LAT + 0.003, LNG);
        await(() -> Integer.parseInt(MainActivity.venueManager.getVenues().get("101").getDistance()) > 300);
        assertEquals("1 of 5 Daily Checkins Complete",
                ((TextView) main.findViewById(R.id.nearby_checkin_info)).getText().toString());

        // A long click on the my-location button replaces the map page, so the wait needs a
        // different, added VenueMapFragment that has markers again.
        VenueMapFragment before = mapPage();
        main.findViewById(R.id.map_my_location_btn).performLongClick();
        await(() -> mapPage() != before && mapPage() != null && map.map != null && !map.map.markers.isEmpty());
    }

    private VenueMapFragment mapPage() {
        for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof VenueMapFragment && page.isAdded()) {
                return (VenueMapFragment) page;
            }
        }
        return null;
    }

    @Test
    public void checksInAtATappedVenueAndShowsWhyASecondTryIsRefused() throws Exception {
        JSONObject first = ObveFen.getInstance().getExtension().getVenueListJSON()
                .getJSONArray("venues").getJSONObject(0);
        // This copy is taken before the check-in, so it keeps the venue's earlier state and is
        // used later to retry at a venue already visited.
        Venue stale = new Venue(first);
        // A state the app doesn't know leaves no earlier state behind.
        Venue closed = new Venue(new JSONObject(first.toString()));
        closed.setState("closed");
        assertEquals(com.obvefen.mplaces.model.venue.VenueCheckinState.NOT_CHECKABLE, closed.getCheckinState());
        tapRow("101");
        DialogFragment checkIn = dialog("check_in_dialog");
        assertEquals("Corner Cafe", text(checkIn, R.id.dialog_checkin_venue_name));
        // One check-in gives 20 points, shows the coin dialog, updates the account bar and then
        // unlocks rewards.
        checkIn.getDialog().findViewById(R.id.check_in_button).performClick();

        dialog("coins_dialog_fragment");
        assertEquals(20, serverUser().points);
        TextView points = (TextView) main.findViewById(R.id.account_bar_points);
        await(() -> "20".equals(points.getText().toString()));
        DialogFragment unlocked = dialog("giftbox_dialog_fragment");
        // The title pattern allows a single digit and either "Reward" or "Rewards".
        assertTrue(text(unlocked, R.id.dialog_giftboxes_title), text(unlocked, R.id.dialog_giftboxes_title).matches("Unlocked \\d Rewards?!"));
        unlocked.dismiss();
        // Waits for a marker for each fresh box, skipping the reverted one.
        for (Map<String, Object> box : server.mplaces.boxes) {
            if (box != reverted) boxMarker(box);
        }

        // Reopens the check-in dialog with the old copy, so the app tries again and the server has
        // to refuse it.
        CheckInDialogFragment again = new CheckInDialogFragment();
        again.setVenue(stale);
        again.show(MainActivity.fragmentManager, "check_in_dialog");
        dialog("check_in_dialog").getDialog().findViewById(R.id.check_in_button).performClick();
        assertEquals("You already checked in here recently", text(dialog("error_dialog_fragment"), R.id.dialog_error_content_textview));
        // The refused check-in leaves the points at 20.
        assertEquals(20, serverUser().points);
    }

    /**
     * Matches a "giftbox" marker by latitude within 1e-6 degrees. The three spawned boxes differ
     * by at least 0.002 degrees in latitude, which is enough to tell them apart.
     */
    private Marker boxMarker(Map<String, Object> box) throws Exception {
        Marker[] found = new Marker[1];
        await(() -> {
            for (Marker marker : map.map.markers) {
                if ("giftbox".equals(marker.getTitle())
                        && Math.abs(marker.getPosition().latitude - (Double) box.get("lat")) < 1e-6) {
                    found[0] = marker;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void opensAPrizeBoxThenFindsTheNextLockedAfterTheTrial() throws Exception {
        // Two boxes were opened before, so claiming boxA uses up the last box of the trial, and
        // the trial dialog follows the prize.
        map.map.click(boxMarker(boxA));
        await(() -> (Boolean) boxA.get("claimed"));
        String prize = (String) boxA.get("prize");
        // Which prize dialog appears depends on what the server picked: "mpoints", "offers", or
        // any other value, which gets the contest dialog.
        dialog(prize.equals("mpoints") ? "giftbox_coin_fragment"
                : prize.equals("offers") ? "giftbox_offers_dialog" : "giftbox_contest_dialog");
        dialog("welcome_dialog_prize_box_trial");

        map.map.click(boxMarker(boxB));
        String locked = text(dialog("giftbox_locked_dialog"), R.id.dialog_giftbox_locked_textview_message);
        // Accepting either 60 or 61 minutes keeps the check from depending on the exact second the
        // remaining time is read.
        assertTrue(locked, locked.matches("6[01] minutes until you can open another prize box"));
        assertEquals(false, boxB.get("claimed"));

        dialog("giftbox_locked_dialog").dismiss();
        // A lock time 30 seconds ahead is under a minute, and that case has its own message.
        map.setGiftboxUnlockTime(System.currentTimeMillis() / 1000 + 30);
        map.map.click(boxMarker(boxB));
        assertEquals(main.getString(R.string.giftbox_locking_message_one_minute),
                text(dialog("giftbox_locked_dialog"), R.id.dialog_giftbox_locked_textview_message));
    }

    @Test
    public void aRefusedClaimSaysTheBoxCantBeOpened() throws Exception {
        // The server refuses the user's claims for the next hour, so the app shows its error
        // instead of a prize.
        server.mplaces.lockedUntil.put(serverUser().id, System.currentTimeMillis() / 1000 + 3600);
        map.map.click(boxMarker(boxA));
        assertEquals("Cannot claim giftbox now, please try again later!",
                text(dialog("error_dialog"), R.id.dialog_error_content_textview));
        assertEquals(false, boxA.get("claimed"));
    }

    @Test
    public void fixesThatComeBeforeTheSessionIsOnlineStillLoadTheMapOnceItIs() throws Exception {
        // Closes the activity from setup, so a new one starts while the session is still STARTING.
        opened.remove(0).pause().stop().destroy();
        com.obvefen.core.SessionContext.getInstance().setState(ObveFen.State.STARTING);
        main = open(MainActivity.class);
        // This location fix arrives before the session is online, and it must not be lost.
        moveTo(LAT + 0.001, LNG);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Once the session is online, the next fix should load the venues and boxes, which boxA's
        // marker appearing confirms.
        com.obvefen.core.SessionContext.getInstance().setState(ObveFen.State.STARTED_ONLINE);
        moveTo(LAT, LNG);
        boxMarker(boxA);
    }

    @Test
    public void showsTheRevertedBoxesAndClaimsOne() throws Exception {
        View layout = main.findViewById(R.id.reverted_giftbox_layout);
        // Only the two-hour-old box counts as reverted, so the count reads 1.
        await(() -> layout.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) main.findViewById(R.id.map_reverted_giftbox_count_textview)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.map_reverted_giftbox_timer_textview)).getText().toString().endsWith("to claim!"));
        main.findViewById(R.id.map_reverted_giftbox_btn).performClick();
        await(() -> (Boolean) reverted.get("claimed"));
        // After the claim no reverted box is left, so the layout hides.
        await(() -> layout.getVisibility() != View.VISIBLE);
    }

    @Test
    public void tracksTapsAndTheVenuesSeen() throws Exception {
        // Tapping venue 107 logs a "branded_tapped" action that carries the venue.
        tapRow("107");
        await(() -> !server.mplaces.tracked.isEmpty());
        Map<String, Object> tap = server.mplaces.tracked.get(0);
        assertEquals("branded_tapped", tap.get("log_action"));
        assertEquals("107", ((Map<?, ?>) tap.get("venue")).get("id"));

        // Collapsing the list panel logs the venues seen, as a second tracked entry holding a
        // list.
        mapPage().onPanelCollapsed(list);
        await(() -> server.mplaces.tracked.size() == 2);
        assertTrue(server.mplaces.tracked.get(1).get("venues") instanceof java.util.List);
    }

    @Test
    public void reportsAFocusedVenue() throws Exception {
        tapRow("101");
        // The tap opens the check-in dialog; closing it lets the report button be reached.
        dialog("check_in_dialog").dismiss();
        View report = main.findViewById(R.id.map_report_btn);
        await(() -> report.getVisibility() == View.VISIBLE);
        report.performClick();
        android.app.AlertDialog form = (android.app.AlertDialog) dialog("report_dialog_fragment").getDialog();
        // Confirming with the preselected choice sends issue type ReportIssueTypeDetailsIncorrect
        // for venue 101.
        form.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !server.mplaces.reports.isEmpty());
        assertEquals("101", server.mplaces.reports.get(0).get("venue_id"));
        assertEquals("ReportIssueTypeDetailsIncorrect", server.mplaces.reports.get(0).get("issue_type"));
    }

    @Test
    public void claimsAnAchievementFromTheListAndOpensItsPage() throws Exception {
        main.findViewById(R.id.map_achievement_btn).performClick();
        DialogFragment achievements = dialog("achievement_list_fragment");
        ListView rows = (ListView) achievements.getDialog().findViewById(R.id.achievement_listview);
        // The list holds three achievements, and the first row is the welcome one.
        await(() -> rows.getAdapter().getCount() == 3);
        View welcome = rows.getAdapter().getView(0, null, rows);
        // Claiming it adds 25 points and opens PortalActivity on that achievement's page.
        welcome.performClick();
        dialog("coins_dialog_fragment");
        await(() -> serverUser().points == 25);
        android.content.Intent[] portal = new android.content.Intent[1];
        await(() -> (portal[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(PortalActivity.class.getName(), portal[0].getComponent().getClassName());
        assertTrue(portal[0].getStringExtra(PortalActivity.EXTRA_URL).endsWith("/portal/achievements/welcome"));
    }

    @Test
    public void showsTheSponsoredVenuesOfTheAdUnitThePortalSets() throws Exception {
        ((android.widget.TabHost) main.findViewById(R.id.tabHost)).setCurrentTab(0);
        ObveFen.getInstance().getExtension().setAdUnitId("unit-coffee");
        // The list narrows to the single sponsored venue of that unit, and the ad unit id reads
        // back empty once it has been applied.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Common Coffee", ((Venue) list.getAdapter().getItem(0)).getName());
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("", ObveFen.getInstance().getExtension().getAdUnitId());
    }

    @Test
    public void aFailedVenueFetchDoesNotStallTheNextOne() throws Exception {
        // With the server down, the refetch after the move fails; lastRefresh turning nonzero
        // shows that the attempt ran.
        com.obvefen.stub.StubServer.stop();
        moveTo(LAT + 0.003, LNG);
        await(() -> MainActivity.venueManager.lastRefresh != 0L);
        // The next request makes the queue try the fetch again; its second failure ends it.
        ObveFen.getInstance().logAction("retry");
        // The failed fetch leaves the extension's venue list empty.
        await(() -> ObveFen.getInstance().getExtension().getVenueListJSON().length() == 0);

        startServer();
        // 0.006 degrees is about 667 m, so a distance above 600 shows that the fetch after the
        // restart went through.
        moveTo(LAT + 0.006, LNG);
        await(() -> Integer.parseInt(MainActivity.venueManager.getVenues().get("101").getDistance()) > 600);
    }

    @Test
    public void settingsTurnGeofencingOnAndItsCirclesShowOnTheNextStart() throws Exception {
        com.obvefen.mplaces.view.settings.SettingsActivity settings = Robolectric.buildActivity(
                com.obvefen.mplaces.view.settings.SettingsActivity.class).setup().get();
        // The click helper toggles the settings by their titles: one turns geofencing on and the
        // other shows the fence circles on the map.
        click(settings, main.getString(R.string.settings_geofence_enable));
        click(settings, main.getString(R.string.settings_show_geofence_on_map));
        int geofenceColor = main.getResources().getColor(R.color.geofence_circle);

        // The app is closed and started again: the fences come before the new map is ready.
        opened.remove(0).pause().stop().destroy();
        // Only create and start run at this point, so the geofences register before the activity
        // resumes and its map is ready.
        org.robolectric.android.controller.ActivityController<MainActivity> again =
                Robolectric.buildActivity(MainActivity.class).create().start();
        opened.add(again);
        com.obvefen.api.geofence.GeofenceManager fencing = com.obvefen.api.geofence.GeofenceManager.getInstance(main);
        // The server's data yields seven fences.
        await(() -> fencing.getGeofenceEventsList().size() == 7);
        main = again.postCreate(null).resume().visible().get();
        // Circles are counted by the fence fill colour, so any other circles on the map are not
        // counted.
        await(() -> {
            int fences = 0;
            for (com.google.android.gms.maps.model.Circle circle : map.map.circles) {
                fences += circle.getFillColor() == geofenceColor ? 1 : 0;
            }
            return fences == 7;
        });
    }
}
