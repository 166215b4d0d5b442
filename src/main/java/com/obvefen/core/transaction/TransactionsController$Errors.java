/*
 * Reads a code and message from the errors map of a failed reply, returning fixed fallback texts
 * when that map or the key is absent; getRaw prefers errors and falls back to error.
 */
package com.obvefen.core.transaction;

import java.util.Map;

class TransactionsController$Errors {

    private final Map<String, Object> error;
    private final Map<String, Object> errors;

    public TransactionsController$Errors(Map<String, Object> error, Map<String, Object> errors) {
        this.error = error;
        this.errors = errors;
    }


    public String getCode() {
        return errors != null && errors.get("code") != null ? (String) errors.get("code") : "Unknown code";
    }

    public String getMessage() {
        return errors != null && errors.get("message") != null ? (String) errors.get("message") : "UNKNOWN issue";
    }

    public Map<String, Object> getRaw() {
        return errors != null ? errors : error;
    }

}
