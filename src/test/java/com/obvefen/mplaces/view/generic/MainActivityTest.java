/*
 * Drives the main screen of a signed-in user through tab changes, dialogs, permission results, a
 * restore and changes made on the server, then checks what the screen and the app's kept state
 * show. Every test starts from signIn, which runs after the superclass setup has already started
 * one session. Results that come through the main looper or the server are waited for with await,
 * which moves the device clock 10 ms per look, rather than read at once.
 */
package com.obvefen.mplaces.view.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.obvefen.mplaces.R;
import com.obvefen.mplaces.controller.MapController;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.test.AppTest;
import com.obvefen.ui.fragment.ActivityFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        serverUser().email = "ann@example.com";
        startSession();
        main = open(MainActivity.class);
    }

    /**
     * A condition that is always true makes await run the main looper for one 10 ms step, so shows
     * and dismissals already asked for take effect before the lookup; the result is null when no
     * fragment has the tag.
     */
    private Fragment shownDialog(String tag) throws Exception {
        await(() -> true);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void eachPortalTabWelcomesOnceAndShowsThePortal() throws Exception {
        main.tabHost.setCurrentTab(0);
        assertNotNull(shownDialog("welcome_dialog_earn"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.earn) instanceof ActivityFragment);
        ((RewardDialogFactory) shownDialog("welcome_dialog_earn")).dismiss();

        main.tabHost.setCurrentTab(2);
        assertNotNull(shownDialog("welcome_dialog_redeem"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.rewards) instanceof ActivityFragment);
        ((RewardDialogFactory) shownDialog("welcome_dialog_redeem")).dismiss();

        // Back on tab 0 the earn welcome must not appear again, so it shows only on the first
        // visit.
        main.tabHost.setCurrentTab(0);
        assertNull(shownDialog("welcome_dialog_earn"));
        assertEquals("0", main.tabHost.getCurrentTabTag());
    }

    @Test
    public void thePortalOpensInTheUsersSession() throws Exception {
        main.tabHost.setCurrentTab(0);
        ActivityFragment earn = (ActivityFragment) main.getSupportFragmentManager().findFragmentById(R.id.earn);
        // The portal URL is the one handed to the fragment; the session cookie that the JVM's
        // default store holds for it must also be in the WebView's cookie manager as
        // session=value.
        String url = earn.getArguments().getString("url");
        java.net.HttpCookie session = ((java.net.CookieManager) java.net.CookieHandler.getDefault())
                .getCookieStore().get(java.net.URI.create(url)).get(0);
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(url).contains("session=" + session.getValue()));
    }

    @Test
    public void bonusDialogsShownTogetherEachCountAndClose() throws Exception {
        TextView points = (TextView) main.findViewById(R.id.account_bar_points);
        int start = MapHelper.parseNumber(points.getText().toString());
        // An achievement's dialog, as after a rotation, without its achievement.
        BonusPointsDialog.newInstance("achievement", "", 2).show(MainActivity.fragmentManager, "achievement_bonus");
        BonusPointsDialog.newInstance("in_portal", "", 3).show(MainActivity.fragmentManager, "portal_bonus");
        // Nothing clicks the dialogs, so both must close on their own; if the bar read 10 before,
        // it must read 12 afterwards.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("achievement_bonus") == null
                && main.getSupportFragmentManager().findFragmentByTag("portal_bonus") == null);
        assertEquals(String.valueOf(start + 2), points.getText().toString());
    }

    @Test
    public void approximateLocationAloneIsEnoughToLoadTheVenues() throws Exception {
        // The screen from signIn is taken out of opened and torn down here, so closeActivities
        // does not destroy it twice and the new screen starts with no location permission.
        opened.remove(0).pause().stop().destroy();
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        device.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = open(MainActivity.class);
        device.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result is reported as the system would: coarse granted, fine denied; the venues must
        // still load.
        main.onRequestPermissionsResult(99,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        await(() -> MapController.getInstance().getVenues() != null && !MapController.getInstance().getVenues().isEmpty());
    }

    @Test
    public void aScreenRestoredFromSavedStateGoesBackToTheSplashUntouched() throws Exception {
        android.support.v4.app.FragmentManager before = MainActivity.fragmentManager;
        // A non-null Bundle makes this a restore from saved state: the screen must finish itself,
        // leave the static fragmentManager as the signed-in screen set it, and after destroy have
        // started SplashActivity.
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).create(new Bundle());
        assertTrue(restored.get().isFinishing());
        assertSame(before, MainActivity.fragmentManager);
        restored.destroy();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(restored.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resettingTheStateClearsTheDaysCountAndLastPlace() throws Exception {
        MapHelper.setFloatPref("last_lat", 42.35f);
        MapHelper.setFloatPref("last_lng", -71.07f);
        MapHelper.init(RuntimeEnvironment.getApplication());
        MapHelper.setDailyCheckinCount(3);
        // resetState must clear both the daily count set to 3 and the last place kept in
        // preferences.
        MapHelper.resetState();
        assertEquals(0, MapHelper.getDailyCheckinCount());
        assertNull(MapHelper.getLastLatLng());
    }

    @Test
    public void theAccountBarTakesPointsEarnedOutsideTheApp() throws Exception {
        java.util.Map<String, Object> card = new java.util.HashMap<>();
        card.put("card_number", "4000123");
        card.put("retailer_id", "1");
        card.put("user", serverUser().id);
        server.loyalty.cards.add(card);
        // The card ties the purchase to this user on the server, outside the app; once the rewards
        // tab is shown, the bar must come to read 7 within await's 10 s.
        server.loyalty.purchase("4000123", "Milk", 3.5, 2);

        main.tabHost.setCurrentTab(2);
        android.widget.TextView points = (android.widget.TextView) main.findViewById(R.id.account_bar_points);
        await(() -> "7".equals(points.getText().toString()));
    }
}
