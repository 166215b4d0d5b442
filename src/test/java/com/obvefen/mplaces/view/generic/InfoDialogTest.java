/*
 * Opens the main screen for a signed-in user and checks where each entry of the info dialog leads.
 * Three entries start an intent whose data is a path under the session's host, two start app
 * screens, and the rate entry shows another dialog instead. choose opens the dialog with the info
 * button, clicks one entry, takes the next started intent and closes the dialog.
 */
package com.obvefen.mplaces.view.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvefen.core.SessionContext;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.view.settings.SettingsActivity;
import com.obvefen.test.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoDialogTest extends AppTest {
    private MainActivity main;

    @Before
    public void openTheInfoMenu() throws Exception {
        // JUnit runs the superclass @Before methods first, so a session has already made this user
        // on the server; the session is then started again with the email set.
        serverUser().email = "ann@example.com";
        startSession();
        main = open(MainActivity.class);
        // Each getNextStartedActivity call takes one intent off the queue, so the loop ends only
        // once the queue is empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // The screens the start opened are not the menu's.
        }
    }

    private Intent choose(int entry) throws Exception {
        main.findViewById(R.id.mp_action_bar_info_button).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("info_dialog_fragment") != null);
        InfoDialog menu = (InfoDialog) main.getSupportFragmentManager().findFragmentByTag("info_dialog_fragment");
        menu.getDialog().findViewById(entry).performClick();
        // One pass of the main looper lets the click's work run before the intent is read; when
        // the entry starts nothing, as with rate, started is null.
        await(() -> true);
        Intent started = shadowOf(main).getNextStartedActivity();
        menu.dismissAllowingStateLoss();
        return started;
    }

    @Test
    public void eachEntryOpensItsScreenOrTheServersLink() throws Exception {
        String host = SessionContext.getInstance().getHost();
        assertEquals(host + "/portal/help", choose(R.id.dialog_info_helpdesk_button).getDataString());
        assertEquals(host + "/portal/terms", choose(R.id.dialog_info_terms_of_service_link).getDataString());
        assertEquals(host + "/portal/privacy", choose(R.id.dialog_info_privacy_policy_link).getDataString());
        assertEquals(AboutMPActivity.class.getName(), choose(R.id.dialog_info_about_button).getComponent().getClassName());
        choose(R.id.dialog_info_rate_button);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("rate_app_dialog_fragment"));
        assertEquals(SettingsActivity.class.getName(), choose(R.id.dialog_info_settings_button).getComponent().getClassName());
    }
}
