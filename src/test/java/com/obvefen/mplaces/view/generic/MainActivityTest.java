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
}
