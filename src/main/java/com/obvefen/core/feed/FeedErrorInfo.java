/*
 * Holds the error maps of a failed campaigns reply and returns the code and message from the
 * errors map, falling back to fixed text when the map or the key is absent. A non-string value
 * throws ClassCastException.
 */
package com.obvefen.core.feed;

import java.util.Map;

class FeedErrorInfo {
    private final Map<String, Object> error;
    private final Map<String, Object> errors;

    public FeedErrorInfo(Map<String, Object> error, Map<String, Object> errors) {
        this.error = error;
        this.errors = errors;
    }

    public String getCode() {
        return (errors != null && errors.get("code") != null) ? (String) errors.get("code") :
            "Unknown code";
    }

    public String getMessage() {
        return (errors != null && errors.get("message") != null) ? (String) errors.get("message") :
            "UNKNOWN issue";
    }
}
