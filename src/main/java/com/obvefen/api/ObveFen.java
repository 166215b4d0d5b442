package com.obvefen.api;

import com.obvefen.api.loyaltycard.LoyaltyCardsManager;
import com.obvefen.api.place.PlacesManager;
import com.obvefen.api.reward.RewardsManager;
import com.obvefen.api.transaction.TransactionsManager;
import com.obvefen.core.SessionContext;
import com.obvefen.core.action.ActionsController;

import org.json.JSONObject;

/**
 * The SDK's entry point: the session and the managers of its jobs.
 */
public class ObveFen {

    public enum State {
        NOT_STARTED,
        STARTING,
        STARTED_ONLINE,
        STARTED_OFFLINE
    }

    private static ObveFen instance;

    private PlacesManager placesManager;
    private LoyaltyCardsManager loyaltyCardsManager;
    private TransactionsManager transactionsManager;
    private RewardsManager rewardsManager;
    private ActionsController actionsController;

    public static synchronized ObveFen getInstance() {
        if (instance == null) {
            instance = new ObveFen();
        }
        return instance;
    }

    public synchronized PlacesManager getPlacesManager() {
        if (placesManager == null) {
            placesManager = new PlacesManager(SessionContext.getInstance());
        }
        return placesManager;
    }

    public synchronized LoyaltyCardsManager getLoyaltyCardsManager() {
        if (loyaltyCardsManager == null) {
            loyaltyCardsManager = new LoyaltyCardsManager(SessionContext.getInstance());
        }
        return loyaltyCardsManager;
    }

    public synchronized TransactionsManager getTransactionsManager() {
        if (transactionsManager == null) {
            transactionsManager = new TransactionsManager(SessionContext.getInstance());
        }
        return transactionsManager;
    }

    public synchronized RewardsManager getRewardsManager() {
        if (rewardsManager == null) {
            rewardsManager = new RewardsManager(SessionContext.getInstance());
        }
        return rewardsManager;
    }

    /**
     * Records one action of the user on the server.
     */
    public void logAction(String action) {
        logAction(action, 1, null);
    }

    public synchronized void logAction(String action, int count, JSONObject payload) {
        if (actionsController == null) {
            actionsController = new ActionsController();
        }
        actionsController.logAction(action, count, payload);
    }
}
