/*
 * The single feed request kind, which FeedController sends and handles in onComplete.
 */
package com.obvefen.core.feed;

import com.obvefen.net.request.RequestKind;

public enum FeedRequest implements RequestKind {
    FETCH_CAMPAIGNS;
}
