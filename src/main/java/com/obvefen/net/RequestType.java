package com.obvefen.net;

import com.obvefen.net.request.RequestKind;

/**
 * The mPLACES actions, each sent to its path among the app's server paths ("places").
 */
public enum RequestType implements RequestKind {
    MP_FETCH_VENUE("fetch"),
    MP_FETCH_GIFTBOX("giftboxes_url"),
    MP_GIFTBOX_INFO("giftbox_info"),
    MP_CLAIM_GIFTBOX("claim_giftbox"),
    MP_CHECK_IN("checkin"),
    MP_TRACK("track"),
    MP_TRACK_SEEN("track_seen"),
    MP_REPORT("report");

    /**
     * The key of its path in the "places" paths.
     */
    public final String pathKey;

    /**
     * The key that names the path, not the path itself.
     */
    RequestType(String pathKey) {
        this.pathKey = pathKey;
    }
}
