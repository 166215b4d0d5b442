/*
 * Pages through the stub server user's ledger and checks running balances, then fetches a date
 * range whose result replaces the paged list. Thirty bonuses of 1 to 30 points are booked after a
 * first fetch. The first page holds 25 with more to come and the next holds 5 with none, and the
 * manager accumulates all 30.
 */
package com.obvefen.api.transaction;

import static org.junit.Assert.assertEquals;

import com.obvefen.api.ObveFen;
import com.obvefen.api.transaction.data.Transaction;
import com.obvefen.test.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TransactionsManagerTest extends ServerTest {

    @SuppressWarnings("unchecked")
    @Test
    public void pagesThroughTheLedgerAndStartsAgainOnAFreshFetch() throws Exception {
        TransactionsManager manager = ObveFen.getInstance().getTransactionsManager();
        manager.setListener(recorder(TransactionsListener.class));
        manager.fetchTransactions();
        next("onTransactionsFetched");
        for (int i = 1; i <= 30; i++) {
            serverUser().book(i, "comp", "comp", "Bonus " + i, null);
        }
        // Ledger entry 29 is the oldest, the 1-point bonus; back-dating it makes it the only entry
        // inside the range fetched below.
        Map<String, Object> oldest = serverUser().ledger.get(29);
        oldest.put("date", "2020-01-01T00:00:00Z");

        manager.fetchTransactions();
        Object[] first = next("onTransactionsFetched");
        assertEquals(25, ((List<Transaction>) first[1]).size());
        assertEquals(true, first[2]);
        manager.fetchMoreTransactions();
        Object[] more = next("onTransactionsFetched");
        assertEquals(5, ((List<Transaction>) more[1]).size());
        assertEquals(false, more[2]);
        assertEquals(30, manager.getTransactions().size());
        // The newest entry's balance is the sum of all thirty bonuses: 1 + 2 + … + 30 = 30 × 31 /
        // 2 = 465.
        assertEquals(465, manager.getTransactions().get(0).getBalance());

        // From 2019-01-01 to 2020-06-01: only the back-dated first bonus.
        manager.fetchTransactions(new Date(1546300800000L), new Date(1590969600000L), 3);
        List<Transaction> range = (List<Transaction>) next("onTransactionsFetched")[1];
        assertEquals(1, range.size());
        assertEquals(1, range.get(0).getPoints());
        // The range fetch replaces the thirty paged rows with its single row.
        assertEquals(1, manager.getTransactions().size());
    }
}
