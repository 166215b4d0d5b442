package com.obvefen.mplaces.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.mplaces.view.maps.CheckInDialogFragment;
import com.obvefen.test.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest extends AppTest {
    private MainActivity main;
    private MapController map;
    private ListView list;

    @Before
    public void openTheMap() throws Exception {
        serverUser().email = "ann@example.com";
        startSession();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        map = MapController.getInstance();
        list = (ListView) main.findViewById(R.id.venue_list_listview);
        await(() -> map.map != null && !map.map.markers.isEmpty() && list.getAdapter() != null
                && list.getAdapter().getCount() > 0);
    }

    private DialogFragment dialog(String tag) throws Exception {
        DialogFragment[] found = new DialogFragment[1];
        await(() -> (found[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getDialog() != null && found[0].getDialog().isShowing());
        return found[0];
    }

    private void tapRow(String venueId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Venue) list.getAdapter().getItem(i)).getId().equals(venueId)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNearbyVenuesOnTheMapAndInTheList() throws Exception {
        assertEquals("0 of 5 Daily Checkins Complete",
                ((TextView) main.findViewById(R.id.nearby_checkin_info)).getText().toString());
        assertTrue(map.getVenues().containsKey("101"));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void checksInAtATappedVenueAndShowsWhyASecondTryIsRefused() throws Exception {
        Venue stale = new Venue(ObveFen.getInstance().getExtension().getVenueListJSON()
                .getJSONArray("venues").getJSONObject(0));
        tapRow("101");
        DialogFragment checkIn = dialog("check_in_dialog");
        assertEquals("Corner Cafe", text(checkIn, R.id.dialog_checkin_venue_name));
        checkIn.getDialog().findViewById(R.id.check_in_button).performClick();

        dialog("coins_dialog_fragment");
        assertEquals(20, serverUser().points);
        DialogFragment unlocked = dialog("giftbox_dialog_fragment");
        assertTrue(text(unlocked, R.id.dialog_giftboxes_title), text(unlocked, R.id.dialog_giftboxes_title).matches("Unlocked \\d Rewards?!"));
        unlocked.dismiss();

        CheckInDialogFragment again = new CheckInDialogFragment();
        again.setVenue(stale);
        again.show(MainActivity.fragmentManager, "check_in_dialog");
        dialog("check_in_dialog").getDialog().findViewById(R.id.check_in_button).performClick();
        assertEquals("You already checked in here recently", text(dialog("error_dialog_fragment"), R.id.dialog_error_content_textview));
        assertEquals(20, serverUser().points);
    }
}
