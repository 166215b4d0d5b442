/*
 * Holds one queued HTTP call: its payload, kind, method and callback class, plus the retry budget
 * and last error that RequestHandler updates as it processes the request.
 */
package com.obvefen.net.request;

import com.obvefen.api.ObveFenError;
import com.obvefen.net.http.HttpMethod;

class PendingRequest {
    final Object data;
    ObveFenError error;
    final RequestProcessor processor;
    final HttpMethod method;
    final RequestKind kind;
    int retriesLeft;

    final Class callbackClass;

    public PendingRequest(final RequestProcessor processor,
                          final Object data,
                          final RequestKind kind,
                          final Class callbackClass,
                          final HttpMethod method) {

        this.processor = processor;
        // The retry budget is copied at construction, so later setRetryPolicy calls affect only
        // requests created afterwards.
        this.retriesLeft = this.processor.retryCount;
        this.kind = kind;
        this.data = data;
        this.method = method;
        this.callbackClass = callbackClass;
        this.error = null;
    }

    @Override
    public String toString() {
        return String.format("Kind: %s, Method: %s, Data: %s", kind, method, data);

    }
}
