/*
 * Exercises the loyalty-card manager against the stub server. The tests cover fetching retailers,
 * all of them or by zip, each with its linked flag. They also link a card, page through its
 * purchases, then list and unlink it. One test keeps one user's purchases hidden from another, and
 * one refuses an unknown retailer with the server's field error.
 */
package com.obvefen.api.loyaltycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvefen.api.ObveFen;
import com.obvefen.api.ObveFenError;
import com.obvefen.api.loyaltycard.data.LoyaltyCard;
import com.obvefen.api.loyaltycard.data.LoyaltyCardTransaction;
import com.obvefen.api.loyaltycard.data.Retailer;
import com.obvefen.core.SessionContext;
import com.obvefen.core.loyaltycard.data.CoreLoyaltyCard;
import com.obvefen.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyCardsManagerTest extends ServerTest {
    private LoyaltyCardsManager manager;

    @Before
    public void listen() {
        manager = ObveFen.getInstance().getLoyaltyCardsManager();
        manager.setListener(recorder(LoyaltyCardsListener.class));
    }

    /**
     * The second element of the next recorded call is cast to a list. The cast is unchecked, so a
     * wrong element type fails only where an element is used.
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> listOf(String callback) throws Exception {
        return (List<T>) next(callback)[1];
    }

    @Test
    public void fetchesRetailersByZipAndShowsWhichAreLinked() throws Exception {
        manager.fetchRetailers();
        // Without a zip, all three retailers on the stub server come back.
        assertEquals(3, this.<Retailer>listOf("onRetailersFetched").size());

        // Linking to retailer "2" first is what makes the second of the two nearby retailers
        // report itself as linked.
        manager.linkLoyaltyCard("4000123", "2");
        next("onLoyaltyCardLinked");
        manager.fetchRetailers("02116");
        List<Retailer> near = listOf("onRetailersFetched");
        assertEquals(2, near.size());
        assertFalse(near.get(0).isLinked());
        assertEquals("City Pharmacy", near.get(1).getName());
        assertTrue(near.get(1).isLinked());
    }

    @Test
    public void linksListsAndUnlinksCardsAndPagesTheirPurchases() throws Exception {
        manager.linkLoyaltyCard("4000123", "1");
        String cardId = (String) next("onLoyaltyCardLinked")[1];
        // The stub server stores the number the card was linked with under card_number.
        assertEquals("4000123", server.loyalty.cards.get(0).get("card_number"));

        // Three purchases are booked on the server for this card: Milk at 3.5 for 2, Bread at 4.0
        // for 1 and Eggs at 5.0 for 1.
        server.loyalty.purchase("4000123", "Milk", 3.5, 2);
        server.loyalty.purchase("4000123", "Bread", 4.0, 1);
        server.loyalty.purchase("4000123", "Eggs", 5.0, 1);
        // Page 2 at size 2 over three purchases holds one row, Milk, worth 3.5 × 2 = 7 points. The
        // server total of 16 is 7 + 4 + 5 across all three purchases. After this fetch the
        // manager's list holds just that one row.
        manager.fetchCardTransactions(2, 2);
        List<LoyaltyCardTransaction> second = listOf("onLoyaltyCardTransactionsFetched");
        assertEquals(1, second.size());
        assertEquals("Milk", second.get(0).getName());
        assertEquals(7, second.get(0).getPoints());
        assertEquals(16, serverUser().points);
        assertEquals(1, manager.getCardTransactions().size());
        // Without a page size, the page alone is asked for.
        manager.fetchCardTransactions(1, 0);
        // A page of 1 with size 0 returns all three purchases.
        assertEquals(3, this.<LoyaltyCardTransaction>listOf("onLoyaltyCardTransactionsFetched").size());

        manager.fetchLinkedCards();
        List<LoyaltyCard> cards = listOf("onLoyaltyCardsFetched");
        assertEquals(cardId, cards.get(0).getID());
        assertTrue(cards.get(0).isLinked());
        // A card read from a map that carries only an id reports itself as not linked.
        assertFalse(new CoreLoyaltyCard(new HashMap<>(Collections.singletonMap("id", "9"))).isLinked());

        manager.unlinkLoyaltyCard(cardId);
        next("onLoyaltyCardUnlinked");
        // Unlinking removes the card from the server as well.
        assertTrue(server.loyalty.cards.isEmpty());
    }

    @Test
    public void anotherUserSeesNoneOfTheFirstUsersPurchases() throws Exception {
        // The user id set here is the one the following link and fetch run as.
        SessionContext.getInstance().setUserID("ann");
        manager.linkLoyaltyCard("4000123", "1");
        next("onLoyaltyCardLinked");
        server.loyalty.purchase("4000123", "Milk", 3.5, 2);
        manager.fetchCardTransactions(1, 10);
        assertEquals(1, this.<LoyaltyCardTransaction>listOf("onLoyaltyCardTransactionsFetched").size());

        SessionContext.getInstance().setUserID("bob");
        manager.fetchLinkedCards();
        listOf("onLoyaltyCardsFetched");
        // After switching to bob and fetching his cards, the manager holds no transactions, so
        // ann's purchase is not shown to him.
        assertTrue(manager.getCardTransactions().isEmpty());
        // SessionContext is a singleton, so the user id is cleared to keep later tests from
        // running as bob.
        SessionContext.getInstance().setUserID(null);
    }

    @Test
    public void refusesAnUnknownRetailerWithItsFieldError() throws Exception {
        // Retailer "99" is unknown to the stub server. The error carries its code and a message
        // naming the field and the reason, and no card is stored.
        manager.linkLoyaltyCard("4000123", "99");
        ObveFenError error = (ObveFenError) next("onFailure")[1];
        assertEquals("invalid_retailer_id", error.getCode());
        assertTrue(error.getMessage(), error.getMessage().contains("retailer_id [is unknown]"));
        assertTrue(server.loyalty.cards.isEmpty());
    }
}
