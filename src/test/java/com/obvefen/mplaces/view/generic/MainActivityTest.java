package com.obvefen.mplaces.view.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.obvefen.mplaces.R;
import com.obvefen.test.AppTest;
import com.obvefen.ui.fragment.ActivityFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        serverUser().email = "ann@example.com";
        startSession();
        main = open(MainActivity.class);
    }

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

        main.tabHost.setCurrentTab(0);
        assertNull(shownDialog("welcome_dialog_earn"));
        assertEquals("0", main.tabHost.getCurrentTabTag());
    }

    @Test
    public void thePortalOpensInTheUsersSession() throws Exception {
        main.tabHost.setCurrentTab(0);
        ActivityFragment earn = (ActivityFragment) main.getSupportFragmentManager().findFragmentById(R.id.earn);
        String url = earn.getArguments().getString("url");
        java.net.HttpCookie session = ((java.net.CookieManager) java.net.CookieHandler.getDefault())
                .getCookieStore().get(java.net.URI.create(url)).get(0);
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(url).contains("session=" + session.getValue()));
    }

    @Test
    public void theAccountBarTakesPointsEarnedOutsideTheApp() throws Exception {
        java.util.Map<String, Object> card = new java.util.HashMap<>();
        card.put("card_number", "4000123");
        card.put("retailer_id", "1");
        card.put("user", serverUser().id);
        server.loyalty.cards.add(card);
        server.loyalty.purchase("4000123", "Milk", 3.5, 2);

        main.tabHost.setCurrentTab(2);
        android.widget.TextView points = (android.widget.TextView) main.findViewById(R.id.account_bar_points);
        await(() -> "7".equals(points.getText().toString()));
    }
}
