/*
 * Turns one HTTP client response into the request's outcome. A 2xx reply without an error is
 * checked by the callback's isCompleteOk and, if accepted, delivered to onComplete and flagged in
 * the shared success array; otherwise the PendingRequest gets an error built from the exception or
 * status class, and onRequestFailed is called.
 */
package com.obvefen.net.request;

import android.util.Log;

import com.obvefen.api.ObveFenError;
import com.obvefen.net.http.HttpCallback;
import com.obvefen.net.http.HttpResponse;

import java.util.List;
import java.util.Locale;
import java.util.Map;

class ResponseCallback implements HttpCallback {
    final RequestCallback callback;
    final RequestHandler handler;
    final boolean[] success;
    final PendingRequest request;

    ResponseCallback(RequestHandler handler,
                     final boolean[] success,
                     RequestCallback callback,
                     PendingRequest work) {
        this.handler = handler;
        this.success = success;
        this.callback = callback;
        request = work;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResponse(HttpResponse response,
                           Throwable error,
                           int code,
                           Map<String, List<String>> headers) {
        // Starts as failure so any path other than an accepted 2xx leaves RequestHandler seeing a
        // failed attempt.
        success[0] = false;
        if (Log.isLoggable("ObveFen.RqstProcessor", Log.DEBUG)) {
            Log.d("ObveFen.RqstProcessor", String.format("Status: %d, Error: %s", code,
                    error != null ? error.getLocalizedMessage() : "null"));
        }

        // For example code 204 with no exception qualifies, while 199 or 300 do not.
        if (error == null && code >= 200 && code < 300) {
            if (callback.isCompleteOk(request.kind,
                    response,
                    null,
                    code,
                    headers)) {
                callback.onComplete(request.kind,
                        response,
                        null,
                        code,
                        headers);
                success[0] = true;
            } else {
                request.error = new ObveFenError(ObveFenError.Type.Unknown,
                        "INVALID Return Data");
            }
        } else {
            // A transport exception takes precedence over the status code and its message becomes
            // the error text.
            if (error != null) {
                request.error = new ObveFenError(ObveFenError.Severity.Soft,
                        ObveFenError.Type.NetworkError,
                        null,
                        error.getMessage(),
                        error,
                        null);
            } else if (code >= 400 && code < 500) {
                request.error = new ObveFenError(ObveFenError.Severity.Soft,
                        ObveFenError.Type.NetworkError,
                        null,
                        String.format(Locale.US, "Network issue (%d), temporary", code),
                        null,
                        null);
            } else if (code >= 500 && code < 600) {
                // For example 503 yields the text Problem with Server (503), could be temporary.
                request.error = new ObveFenError(ObveFenError.Severity.Soft,
                        ObveFenError.Type.NetworkError,
                        null,
                        String.format(Locale.US,
                                "Problem with Server (%d), could be temporary",
                                code),
                        null,
                        null);
            }
        }

        // Codes outside 2xx, 4xx and 5xx without an exception, such as 302, add no error here, so
        // given the handler clears the error before each attempt they count as a failure that this
        // method does not report.
        if (request.error != null) {
            callback.onRequestFailed(request.error, request.data);
        }
    }
}
