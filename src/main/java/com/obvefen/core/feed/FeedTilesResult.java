/*
 * Pulls the "tiles" list out of the campaigns map, removing that key, and exposes it as feed
 * messages, with an empty list when tiles are missing.
 */
package com.obvefen.core.feed;

import com.obvefen.api.message.feed.data.FeedMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FeedTilesResult {
    FeedMessageList tiles;

    public FeedTilesResult(Map rawData) {
        tiles = FeedMessageList.create((List) rawData.remove("tiles"));
    }

    public List<FeedMessage> getFeedMessages() {
        return tiles != null ? tiles.getFeedMessages() :
            new ArrayList<FeedMessage>();
    }

    /**
     * A null map gives null, which FeedController reports as a failure.
     */
    public static FeedTilesResult create(Map rawData) {
        return (rawData == null) ? null : new FeedTilesResult(rawData);
    }
}
