/*
 * Tests ReferralsController sending referrals and reading them back, and how it handles an email
 * that was already referred. The send helper builds one referral per email. In onReferralsSent,
 * index 1 carries the accepted referrals, index 2 the refused ones with their errors, and index 3
 * an overall error.
 */
package com.obvefen.core.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.referral.data.Referral;
import com.obvefen.api.referral.data.Referral$ReferralStatus;
import com.obvefen.api.referral.data.ReferralError;
import com.obvefen.core.referral.data.CoreReferral;
import com.obvefen.core.referral.data.CoreReferralRequest;
import com.obvefen.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReferralsControllerTest extends ServerTest {
    private ReferralsController controller;

    @Before
    public void listen() {
        controller = new ReferralsController(recorder(ReferralsController.FromReferralsController.class));
    }

    /**
     * Each referee is named "Friend" plus its position, and all of them go under the referrer "me"
     * in a single request.
     */
    private void send(String... emails) {
        Referral[] referrals = new Referral[emails.length];
        for (int i = 0; i < emails.length; i++) {
            referrals[i] = new CoreReferral.Builder().referee("Friend " + i).email(emails[i]).build();
        }
        controller.sendReferrals(new CoreReferralRequest.Builder().referrer("me")
                .referrals(Arrays.asList(referrals)).build());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void sendsReferralsAndFetchesThemBack() throws Exception {
        send("ann@example.com", "bob@example.com");
        Object[] sent = next("onReferralsSent");
        assertEquals(2, ((List<Referral>) sent[1]).size());
        // With nothing refused, the slot for refused referrals is null rather than an empty list.
        assertNull(sent[2]);

        controller.fetchReferrals();
        List<Referral> all = (List<Referral>) next("onReferralsFetched")[1];
        assertEquals(2, all.size());
        assertEquals(Referral$ReferralStatus.PENDING, all.get(0).getStatus());

        // Fetching by id also reports through onReferralsFetched, as a list holding just that
        // referral.
        controller.fetchReferralWithID(all.get(1).getID());
        List<Referral> one = (List<Referral>) next("onReferralsFetched")[1];
        assertEquals("bob@example.com", one.get(0).getEmail());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void refusesAnEmailAlreadyReferred() throws Exception {
        send("ann@example.com");
        next("onReferralsSent");
        // The second request repeats ann and adds cat, so one referral is accepted and one is
        // refused.
        send("ann@example.com", "cat@example.com");
        Object[] sent = next("onReferralsSent");
        assertEquals("cat@example.com", ((List<Referral>) sent[1]).get(0).getEmail());
        ReferralError refused = ((List<ReferralError>) sent[2]).get(0);
        assertEquals("ann@example.com", refused.getReferral().getEmail());
        assertTrue(refused.getError().getMessage(), refused.getError().getMessage().contains("has already been taken"));
        assertEquals("invalid_referrals", ((ObveFenError) sent[3]).getCode());
        // The server ends up with two referrals: ann from the first request and cat from the
        // second; the repeated ann is not stored again.
        assertEquals(2, server.referrals.all.size());
    }
}
