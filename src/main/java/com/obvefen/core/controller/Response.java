/*
 * Splits a parsed reply map into status, error and errors, removing those keys from the map passed
 * in.
 */
package com.obvefen.core.controller;

import java.util.Collections;
import java.util.Map;

public class Response {
    private final Map rawData;
    public final String status;
    public final Map<String, Object> error;
    public final Map<String, Object> errors;

    public Response(Map rawResponse) {
        // The unmodifiable map is a view of rawResponse, so the removals below also disappear from
        // getRawData.
        rawData = Collections.unmodifiableMap(rawResponse);
        status = (String) rawResponse.remove("status");
        error = (Map) rawResponse.remove("error");
        errors = (Map) rawResponse.remove("errors");

    }

    /**
     * Only the exact string "ok" counts as success; a missing status counts as failure.
     */
    public boolean isOk() {
        return status != null && status.equals("ok");
    }

    public Map<String, Object> getRawData() {
        return rawData;
    }
}
