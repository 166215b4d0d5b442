package com.obvefen.api.loyaltycard;

import android.util.Log;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.loyaltycard.data.LoyaltyCard;
import com.obvefen.api.loyaltycard.data.LoyaltyCardTransaction;
import com.obvefen.api.loyaltycard.data.Retailer;
import com.obvefen.core.SessionContext;
import com.obvefen.core.controller.ManagerBase;
import com.obvefen.core.loyaltycard.LoyaltyCardsController;
import com.obvefen.core.loyaltycard.LoyaltyCardsController$FromCardLinkingController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SDK's main entry for loyalty card linking.
 */
public class LoyaltyCardsManager extends ManagerBase implements LoyaltyCardsController$FromCardLinkingController
{
    /**
     * Log tag shared by every error message this manager writes; all failures below are reported
     * only through it.
     */
    private static final String TAG = "ObveFen.CardLiking";

    /**
     * Null only when construction throws, yet each request method still checks it and returns
     * false instead of throwing.
     */
    private final LoyaltyCardsController _cardLinkingController;

    /**
     * Cache of the last retailer result, replaced whole by onRetailersFetched and emptied by
     * getRetailers once the user changes.
     */
    List<Retailer> _latestRetailers = new ArrayList<Retailer>();

    List<LoyaltyCard> _latestCards = new ArrayList<LoyaltyCard>();

    List<LoyaltyCardTransaction> _latestTransactions = new ArrayList<LoyaltyCardTransaction>();

    /**
     * Disabled constructor. Get from ObveFen.
     * @param context used to initialize the card linking with
     */
    public LoyaltyCardsManager(SessionContext context)
    {
        // A null context marks direct construction; instances are meant to come from ObveFen,
        // which supplies one.
        if (context == null)
        {
            // NOTE: disabling constructor: this will prevent creating several
            // instances of class and will provide a single point of entry
            // through shared ObveFen.
            _cardLinkingController = null;
            // Throwing here means no caller ever holds an instance whose controller is null.
            throw new IllegalStateException("Can't call constructor.  Get from ObveFen");
        }

        // The controller gets this manager as its callback target, so every result returns through
        // the FromCardLinkingController methods below.
        _cardLinkingController = new LoyaltyCardsController(this);
    }

    /**
     * Requests retailers.
     * <p>
     *     Retailers will be fetched without any filter and result will be send to {@link LoyaltyCardsListener#onRetailersFetched(List)}.
     * </p>
     * @return the success of operation
     */
    public boolean fetchRetailers() {
        // An empty filter stands for "no filter"; the result arrives only through the listener.
        return fetchRetailers("");
    }

    /**
     * Requests filtered list of retailers.
     * <p>
     *     Retailers will be fetched applying the filter and result will be send to {@link LoyaltyCardsListener#onRetailersFetched(List)}.
     * </p>
     * @param filter used to assign filter for fetched retailers
     * @return the success of operation
     */
    public boolean fetchRetailers(String filter) {
        if (_cardLinkingController == null)
        {
            Log.e(TAG, "Failed! Please make sure to get loyalty cards manager from ObveFen class.");
            return false;
        }

        // Asynchronous: true only means the request reached the controller. The outcome comes
        // later via onRetailersFetched or onFailure.
        _cardLinkingController.fetchRetails(filter);

        return true;
    }

    /**
     * Latest fetched retailers.
     * <p>
     *     The list is cleared if the user has changed since it was fetched.
     * </p>
     * @return collection of retailer objects
     */
    public List<Retailer> getRetailers(){
        // Cached data from a previous user is never returned. clear() empties the stored list
        // object itself, which may be the list the controller passed in, since it is kept without
        // copying.
        if (userIsChanged())
        {
            _latestRetailers.clear();
        }

        // A read-only view, not a copy: a later clear() shows through it, but a later replacement
        // of the field does not.
        return Collections.unmodifiableList(_latestRetailers);
    }

    /**
     * Requests card transactions list.
     * <p>Result will be send to {@link LoyaltyCardsListener#onLoyaltyCardTransactionsFetched(List)}.</p>
     */
    public boolean fetchCardTransactions(int page, int pageSize){
        if (_cardLinkingController == null)
        {
            Log.e(TAG, "Failed! Please make sure to get loyalty cards manager from ObveFen class.");
            return false;
        }

        // page and pageSize are passed on unchecked; any range rules are left to the controller.
        _cardLinkingController.fetchCardTransactions(pageSize, page);

        return true;
    }

    /**
     * Latest fetched card transactions.
     * <br/>Present the list of {@link com.obvefen.api.loyaltycard.data.LoyaltyCardTransaction} objects for the user.
     * @return the list of card transaction objects
     */
    public List<LoyaltyCardTransaction> getCardTransactions(){
        // Same user check as getRetailers: stale transactions from another user are dropped before
        // returning.
        if (userIsChanged())
        {
            _latestTransactions.clear();
        }

        return Collections.unmodifiableList(_latestTransactions);
    }

    /**
     * Use to link card.
     * <p>
     *     Result will be send to {@link LoyaltyCardsListener#onLoyaltyCardLinked(String)}.
     * </p>
     * @param cardId number of card for link
     * @param provider retailer ID to use for link
     */
    public boolean linkLoyaltyCard(String cardId, String provider){
        if (_cardLinkingController == null)
        {
            Log.e(TAG, "Failed! Please make sure to get loyalty cards manager from ObveFen class.");
            return false;
        }
        else if(cardId == null || cardId.isEmpty()) {
            // Null and empty card numbers are refused here, so the controller never receives them.
            Log.e(TAG, "Failed! Please make sure to provide valid card number.");
            return false;
        }
        else if(provider == null || provider.isEmpty()) {
            Log.e(TAG, "Failed! Please make sure to provide valid retailer ID.");
            return false;
        }

        // Both arguments are non-null and non-empty at this point.
        _cardLinkingController.linkLoyaltyCard(cardId, provider);

        return true;
    }

    /**
     * Use to unlink card.
     * <p>
     *     Result will be send to {@link LoyaltyCardsListener#onLoyaltyCardUnlinked()}.
     * </p>
     * @param cardId id of card for unlink
     */
    public boolean unlinkLoyaltyCard(String cardId){
        if (_cardLinkingController == null)
        {
            Log.e(TAG, "Failed! Please make sure to get loyalty cards manager from ObveFen class.");
            return false;
        }
        else if(cardId == null || cardId.isEmpty()) {
            // Same rule as linking: no request is sent without a card ID.
            Log.e(TAG, "Failed! Please make sure to provide valid card ID.");
            return false;
        }

        _cardLinkingController.unlinkLoyaltyCard(cardId);

        return true;
    }

    /**
     * Requests linked cards.
     * <p>Result will be send to {@link LoyaltyCardsListener#onLoyaltyCardsFetched(List)}.</p>
     */
    public boolean fetchLinkedCards(){
        if (_cardLinkingController == null)
        {
            Log.e(TAG, "Failed! Please make sure to get loyalty cards manager from ObveFen class.");
            return false;
        }

        _cardLinkingController.fetchLinkedCards();

        return true;
    }

    /**
     * Latest fetched cards.
     * <br/>Present the list of {@link com.obvefen.api.loyaltycard.data.LoyaltyCard} objects for the user.
     * @return the list of card objects
     */
    public List<LoyaltyCard> getLoyaltyCards(){
        // Same user check as getRetailers: cards cached for another user are cleared first.
        if (userIsChanged())
        {
            _latestCards.clear();
        }

        return Collections.unmodifiableList(_latestCards);
    }

    /**
     * The three caches share one user stamp: before one of them is stamped with a new user, the
     * others, which still belong to the earlier user, are dropped.
     */
    private void forgetOtherUser() {
        if (userIsChanged()) {
            _latestRetailers = new ArrayList<Retailer>();
            _latestCards = new ArrayList<LoyaltyCard>();
            _latestTransactions = new ArrayList<LoyaltyCardTransaction>();
        }
    }

    /**
     * Internal callback that will be called after retailers request. See {@link LoyaltyCardsListener#onRetailersFetched(java.util.List)}.
     *
     * @param loyaltyCards List of {@link Retailer}.
     */
    @Override
    public void onRetailersFetched(List<Retailer> loyaltyCards) {
        forgetOtherUser();
        // Null becomes an empty list so neither the getters nor the listener ever see null. The
        // user ID recorded next ties this cache to the current user for the userIsChanged checks.
        _latestRetailers = (loyaltyCards == null) ? new ArrayList<Retailer>() : loyaltyCards;

        // update user id so we can determine whether user has been changed
        // later, because of async nature of calls, "post" retailers may
        // return erroneous or stale data
        updateUserID();

        // execute the callback in the main thread
        handler.post(new Runnable() {
            // Runs later on the handler, which by its own comment is the main thread, not on the
            // controller's calling thread.
            @Override
            public void run() {
                // With no listener set the result is dropped silently; the cache was already
                // updated above.
                if (_developerListener != null && _developerListener.get() != null) {
                    LoyaltyCardsListener callback = ((LoyaltyCardsListener) _developerListener.get());
                    // The field is read when this runs, not when it was posted, so a newer result
                    // stored in between is what the listener receives.
                    callback.onRetailersFetched(Collections.unmodifiableList(_latestRetailers));
                }
            }
        });
    }

    /**
     * Internal callback that will be called after linking card. See {@link LoyaltyCardsListener#onLoyaltyCardLinked(String)}.
     *
     * @param cardNumber Result of linking request.
     */
    @Override
    public void onLoyaltyCardLinked(final String cardNumber) {
        // execute the callback in the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (_developerListener != null && _developerListener.get() != null) {
                    LoyaltyCardsListener callback = ((LoyaltyCardsListener) _developerListener.get());
                    // cardNumber is final so the runnable can capture the value from the time of
                    // the callback.
                    callback.onLoyaltyCardLinked(cardNumber);
                }
            }
        });
    }

    /**
     * Internal callback that will be called after unlinking card. See {@link LoyaltyCardsListener#onLoyaltyCardUnlinked()}.
     */
    @Override
    public void onLoyaltyCardUnlinked() {
        // execute the callback in the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (_developerListener != null && _developerListener.get() != null) {
                    LoyaltyCardsListener callback = ((LoyaltyCardsListener) _developerListener.get());
                    callback.onLoyaltyCardUnlinked();
                }
            }
        });
    }

    /**
     * Internal callback that will be called after linked cards request. See {@link LoyaltyCardsListener#onLoyaltyCardsFetched(List)}.
     *
     * @param loyaltyCards List of {@link LoyaltyCard}.
     */
    @Override
    public void onLoyaltyCardsFetched(List<LoyaltyCard> loyaltyCards) {
        forgetOtherUser();
        // Null becomes an empty list; a non-null list is stored as given.
        _latestCards = (loyaltyCards == null) ? new ArrayList<LoyaltyCard>() : loyaltyCards;

        // update user id so we can determine whether user has been changed
        // later, because of async nature of calls, "post" cards may
        // return erroneous or stale data
        updateUserID();

        // execute the callback in the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (_developerListener != null && _developerListener.get() != null) {
                    LoyaltyCardsListener callback = ((LoyaltyCardsListener) _developerListener.get());
                    // Reads _latestCards at run time, so a later fetch that finishes first wins.
                    callback.onLoyaltyCardsFetched(Collections.unmodifiableList(_latestCards));
                }
            }
        });
    }

    /**
     * Internal callback that will be called after card transactions request. See {@link LoyaltyCardsListener#onLoyaltyCardTransactionsFetched(List)}.
     *
     * @param loyaltyCardTransactions List of {@link LoyaltyCardTransaction}.
     */
    @Override
    public void onLoyaltyCardTransactionsFetched(List<LoyaltyCardTransaction> loyaltyCardTransactions) {
        forgetOtherUser();
        // Null becomes an empty list; the user ID updated next marks whose transactions these are.
        _latestTransactions = (loyaltyCardTransactions == null) ? new ArrayList<LoyaltyCardTransaction>() : new ArrayList<>(loyaltyCardTransactions);

        // update user id so we can determine whether user has been changed
        // later, because of async nature of calls, "post" cards may
        // return erroneous or stale data
        updateUserID();

        // execute the callback in the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (_developerListener != null && _developerListener.get() != null) {
                    LoyaltyCardsListener callback = ((LoyaltyCardsListener) _developerListener.get());
                    // Reads _latestTransactions at run time, not the argument, so it may reflect a
                    // newer fetch.
                    callback.onLoyaltyCardTransactionsFetched(Collections.unmodifiableList(_latestTransactions));
                }
            }
        });
    }

    /**
     * Internal callback that will be called if any error occurs. See {@link LoyaltyCardsListener#onFailure(ObveFenError)}.
     *
     * @param error Error that occurred during call.
     */
    @Override
    public void onFailure(final ObveFenError error) {
        // execute the callback in the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (_developerListener != null && _developerListener.get() != null) {
                    LoyaltyCardsListener callback = ((LoyaltyCardsListener) _developerListener.get());
                    // error is captured unchanged; nothing here inspects or logs it.
                    callback.onFailure(error);
                }
            }
        });
    }

}
