/*
 * Tests offers, orders and skill questions against the stub server, with 50 points booked to the
 * server user at the start of each test. Offers read as available only within that balance, and an
 * order takes its points on both sides. An order beyond the balance is refused and changes
 * nothing. A skill offer accepts an order only with a passed challenge, whose answer is worked out
 * from the question text.
 */
package com.obvefen.api.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvefen.api.ObveFen;
import com.obvefen.api.ObveFenError;
import com.obvefen.api.reward.data.offer.Offer;
import com.obvefen.api.reward.data.order.Order;
import com.obvefen.api.reward.data.skill.SkillChallenge;
import com.obvefen.api.reward.data.skill.SkillQuestion;
import com.obvefen.core.SessionContext;
import com.obvefen.core.reward.data.offer.CoreOffer;
import com.obvefen.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class RewardsManagerTest extends ServerTest {
    private RewardsManager manager;

    @Before
    public void giveFiftyPoints() throws Exception {
        manager = ObveFen.getInstance().getRewardsManager();
        manager.setListener(recorder(RewardsListener.class));
        // A first fetchOrders round trip completes before the 50 points are booked directly on the
        // server user.
        manager.fetchOrders();
        next("onOrdersFetched");
        serverUser().book(50, "comp", "comp", "Welcome bonus", null);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void offersAreAvailableOnlyWithinTheBalance() throws Exception {
        manager.fetchOffers();
        List<Offer> offers = (List<Offer>) next("onOffersFetched")[1];
        // With 50 points, the first offer reads as AVAILABLE and the second as
        // INSUFFICIENT_POINTS.
        assertEquals(Offer.OfferStatus.AVAILABLE, offers.get(0).getStatus());
        assertEquals(Offer.OfferStatus.INSUFFICIENT_POINTS, offers.get(1).getStatus());

        // An offer whose reply leaves out its flags and status still reads.
        Offer bare = CoreOffer.make(new HashMap<>(Collections.singletonMap("id", "o9")));
        // A bare offer with only an id reads as UNKNOWN status and not featured.
        assertEquals(Offer.OfferStatus.UNKNOWN, bare.getStatus());
        assertFalse(bare.isFeatured());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void placesAnOrderPaidWithPoints() throws Exception {
        // Two of "o1" cost 20 points, so 50 − 20 = 30 remain, both on the server and in the
        // session context.
        manager.placeOrder(RewardsManager.orderRequestBuilder("o1", 2).email("a@b.c").build());
        Order order = (Order) next("onOrderPlaced")[1];
        assertEquals(20, order.getPoints());
        assertEquals(30, serverUser().points);
        assertEquals(30, SessionContext.getInstance().getAvailablePoints());

        manager.fetchOrders();
        List<Order> orders = (List<Order>) next("onOrdersFetched")[1];
        assertEquals("o1", orders.get(0).getOfferID());
    }

    @Test
    public void refusesAnOrderBeyondTheBalance() throws Exception {
        manager.placeOrder(RewardsManager.orderRequestBuilder("o2", 1).build());
        ObveFenError error = (ObveFenError) next("onFailure")[1];
        assertEquals("insufficient_points", error.getCode());
        // One "o2" needs 100 points against a balance of 50. The balance stays at 50 and no order
        // is stored.
        assertTrue(error.getMessage(), error.getMessage().contains("You need 100 points"));
        assertEquals(50, serverUser().points);
        assertTrue(server.rewards.orders.isEmpty());
    }

    /** Works out "What is a + b x c?". */
    private static String solve(SkillQuestion question) {
        Matcher m = Pattern.compile("(\\d+) \\+ (\\d+) x (\\d+)").matcher(question.getQuestion());
        assertTrue(m.find());
        return String.valueOf(Integer.parseInt(m.group(1))
                + Integer.parseInt(m.group(2)) * Integer.parseInt(m.group(3)));
    }

    @Test
    public void aSkillOfferNeedsTheQuestionAnsweredRight() throws Exception {
        manager.fetchSkillQuestion();
        SkillQuestion question = (SkillQuestion) next("onSkillQuestionFetched")[1];
        // A wrong answer yields a failed challenge, which is recorded on the server, and an order
        // carrying it is refused with challenge_required.
        manager.answerSkillQuestion("o3", question.getID(), "wrong");
        SkillChallenge failed = (SkillChallenge) next("onSkillQuestionAnswered")[1];
        assertEquals("failed", failed.getStatus());
        assertEquals("failed", server.rewards.challenges.get(failed.getID()).get("status"));
        manager.placeOrder(RewardsManager.orderRequestBuilder("o3", 1).challengeID(failed.getID()).build());
        assertEquals("challenge_required", ((ObveFenError) next("onFailure")[1]).getCode());

        // A fresh question is fetched for the retry, and the answer is sent with that question's
        // id.
        manager.fetchSkillQuestion();
        question = (SkillQuestion) next("onSkillQuestionFetched")[1];
        manager.answerSkillQuestion("o3", question.getID(), solve(question));
        SkillChallenge passed = (SkillChallenge) next("onSkillQuestionAnswered")[1];
        assertEquals("passed", passed.getStatus());
        manager.placeOrder(RewardsManager.orderRequestBuilder("o3", 1).challengeID(passed.getID()).build());
        next("onOrderPlaced");
        // The refused order took nothing, and the passed one took 5 of the 50 points.
        assertEquals(45, serverUser().points);
    }
}
