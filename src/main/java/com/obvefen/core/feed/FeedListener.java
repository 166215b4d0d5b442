/*
 * Callback through which FeedController delivers the parsed feed messages; failures come through
 * the inherited onFailure.
 */
package com.obvefen.core.feed;

import com.obvefen.api.message.feed.data.FeedMessage;
import com.obvefen.core.controller.ManagerListener;

import java.util.List;

public interface FeedListener extends ManagerListener {
	void onFeedMessagesFetched(List<FeedMessage> feedMessages);
}
