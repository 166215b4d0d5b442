/*
 * Receiver contract for one class of requests: RequestHandler calls baseURL to let it set the URL,
 * ResponseCallback asks isCompleteOk to validate a 2xx reply before onComplete, and
 * onRequestFailed reports errors together with the request data.
 */
package com.obvefen.net.request;

import com.obvefen.api.ObveFenError;
import com.obvefen.net.http.HttpResponse;

import java.util.List;
import java.util.Map;

public interface RequestCallback {
    boolean isCompleteOk(final RequestKind key,
                         final HttpResponse result,
                         final Throwable error,
                         final int code,
                         final Map<String, List<String>> headers);

    void onComplete(final RequestKind key,
                    final HttpResponse results,
                    final Throwable error,
                    final int code,
                    final Map<String, List<String>> headers);

    void onRequestFailed(final ObveFenError error, final Object request);

    void baseURL(final UrlBuilder builder);
}
