package com.obvefen.api.campaign;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.message.feed.data.FeedMessage;
import com.obvefen.core.controller.DeveloperListener;

import java.util.List;

/**
 * Hears of the campaign feed fetched by {@link CampaignsManager}.
 */
public interface CampaignsListener extends DeveloperListener {
    /**
     * The list passed is unmodifiable and comes through the manager's handler.
     */
    void onFeedMessagesFetched(List<FeedMessage> feedMessages);

    void onFailure(ObveFenError error);
}
