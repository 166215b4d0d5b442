/*
 * Fetches the campaign feed through a FeedController and keeps the latest list. Results and
 * failures go to the CampaignsListener held by ManagerBase, posted through its handler. Each
 * successful fetch records the user id before the list is stored, and getFeedMessages checks that
 * id so another user does not see this list.
 */
package com.obvefen.api.campaign;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.message.feed.data.FeedMessage;
import com.obvefen.core.SessionContext;
import com.obvefen.core.controller.ManagerBase;
import com.obvefen.core.feed.FeedController;
import com.obvefen.core.feed.FeedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fetches the campaign feed and keeps the last one. Get it from ObveFen.
 */
public class CampaignsManager extends ManagerBase implements FeedListener {
    private final FeedController feedController;
    private List<FeedMessage> feedMessages = new ArrayList<>();

    public CampaignsManager(SessionContext sessionContext) {
        // ObveFen passes SessionContext.getInstance() here, so only a null argument is refused.
        if (sessionContext == null) {
            throw new IllegalStateException("Can't call constructor.  Get from ObveFen");
        }
        feedController = new FeedController(this);
    }

    public boolean fetchFeedMessages() {
        // Returns true at once whatever the outcome. The feed or the error arrives later through
        // the listener.
        feedController.fetchCampaigns(null);
        return true;
    }

    /**
     * The last fetched feed, never null; emptied when the user changes.
     */
    public List<FeedMessage> getFeedMessages() {
        if (userIsChanged()) {
            // Replacing the field, and not just returning an empty list, drops the old feed for
            // good.
            feedMessages = new ArrayList<>();
        }
        return Collections.unmodifiableList(feedMessages);
    }

    @Override
    public void onFeedMessagesFetched(final List<FeedMessage> messages) {
        updateUserID();
        // A copy is stored so that later changes to the caller's list do not alter the cache. The
        // listener gets an unmodifiable view of the received list, not of this copy.
        feedMessages = new ArrayList<>(messages);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is checked when the runnable runs and cast to CampaignsListener, so
                // a listener of another type on this manager throws ClassCastException.
                if (_developerListener != null && _developerListener.get() != null) {
                    ((CampaignsListener) _developerListener.get())
                            .onFeedMessagesFetched(Collections.unmodifiableList(messages));
                }
            }
        });
    }

    @Override
    public void onFailure(final ObveFenError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (_developerListener != null && _developerListener.get() != null) {
                    ((CampaignsListener) _developerListener.get()).onFailure(error);
                }
            }
        });
    }
}
