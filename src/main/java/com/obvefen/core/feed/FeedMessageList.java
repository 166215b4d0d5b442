/*
 * Turns the raw list of tile maps into FeedMessage objects through CoreFeedMessage.make, keeping
 * list order, and hands out copies of the result.
 */
package com.obvefen.core.feed;

import com.obvefen.api.message.feed.data.FeedMessage;
import com.obvefen.core.message.data.CoreFeedMessage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class FeedMessageList {
	List<FeedMessage> feedMessages;

	/**
	 * Returns a fresh copy on each call, so callers cannot change the stored list.
	 */
	public List<FeedMessage> getFeedMessages() {
		return feedMessages != null ? new ArrayList<FeedMessage>(feedMessages) :
			new ArrayList<FeedMessage>();
	}

	private FeedMessageList(List rawFeedMessages) {
		feedMessages = new LinkedList<FeedMessage>();
		for (Map rawFeedMessage : (List<Map>) rawFeedMessages) {
			feedMessages.add(CoreFeedMessage.make(rawFeedMessage));
		}
	}

	/**
	 * A null input gives null, which FeedTilesResult turns into an empty list.
	 */
	public static FeedMessageList create(List rawFeedMessages) {
		return rawFeedMessages == null ? null : new FeedMessageList(rawFeedMessages);
	}
}
