/*
 * Query parameters for the campaigns fetch carry only the locale: a locale value v gives
 * "locale=v", and a null locale gives an empty string.
 */
package com.obvefen.core.feed;

import com.obvefen.net.request.ParamsProvider;

/**
 * The request of the feed messages.
 */
class FeedParamsRequest implements ParamsProvider {
    private final String locale;
    final FeedController controller;

    public FeedParamsRequest(FeedController controller, String locale) {
        this.controller = controller;
        this.locale = locale;
    }

    @Override
    public String toParams() {
        return locale != null ? "locale=" + locale : "";
    }
}
