/*
 * Runs on the worker thread and drains the shared request queue of its RequestProcessor. Each
 * message first acts on its code: NEW_REQUEST enqueues, PURGE_QUEUE clears and KILL_QUEUE quits
 * the looper, while any other code, such as the timer tick, just triggers a pass. A pass appends
 * the marker request and sends queued requests in order until it meets the marker or a send fails,
 * so requests re-queued for retry wait for the next message. sendRequest builds the URL through
 * UrlBuilder and the callback, then hands the call and a ResponseCallback to the HTTP client.
 */
package com.obvefen.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obvefen.api.ObveFenError;

class RequestHandler extends Handler {
    final PendingRequest mark;
    final RequestProcessor parent;

    RequestHandler(final RequestProcessor parent, final Looper looper, final PendingRequest mark) {
        super(looper);
        this.parent = parent;
        this.mark = mark;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (Log.isLoggable("ObveFen.RqstProcessor", Log.DEBUG)) {
            Log.d("ObveFen.RqstProcessor", "Type: " + msg.what + ", Contents: "
                    + msg.obj);
        }

        RequestCallback callback = null;
        PendingRequest work = null;
        try {
            if (msg.what == RequestMessage.NEW_REQUEST.ordinal()) {
                parent.queue.offer((PendingRequest)msg.obj);
            } else if (msg.what == RequestMessage.KILL_QUEUE.ordinal()) {
                parent.workerThread.quit();
                return;  // The thread is dead
            } else if (msg.what == RequestMessage.PURGE_QUEUE.ordinal()) {
                parent.queue.clear();
                return;  // we are done here
            }

            // Just go through the queue and send the requests.
            if (parent.queue.size() > 0) {
                // The marker goes behind every request present now, so the loop below stops after
                // one lap instead of cycling through retries re-added behind it.
                parent.queue.offer(mark);

                boolean ok = true;
                work = null;
                // The loop also ends on the first failure, leaving the rest queued for the next
                // message or timer tick.
                while (ok && parent.queue.size() > 0) {
                    work = parent.queue.poll();
                    work.error = null;  // clear it every time we process it
                    if (work == mark) {
                        break;
                    } else {
                        if (Log.isLoggable("ObveFen.RqstProcessor", Log.DEBUG)) {
                            Log.d("ObveFen.RqstProcessor", "Processing, Contents: " +
                                    work.data);
                        }
                    }
                    callback = parent.getCallback(work.callbackClass);
                    if (callback == null) {
                        throw new IllegalStateException("Missing callback");
                    }

                    Log.d("ObveFen.RqstProcessor", "Network up check: " +
                            parent.isNetworkAvailable());
                    // With no connection the request is marked as a soft network error and counted
                    // as a failed attempt without sending.
                    if (!parent.isNetworkAvailable()) {
                        work.error = new ObveFenError(ObveFenError.Severity.Soft,
                                ObveFenError.Type.NetworkError,
                                null,
                                "Issue with processing Request: " + work.kind,
                                null,
                                null);
                        ok = false;
                    } else {
                        Log.d("ObveFen.RqstProcessor", String.format("Try to process: %s", work));
                        ok = sendRequest(work, callback);
                    }

                    if (!ok) {
                        // With retryCount 2 the first failure leaves 1 and re-queues the request;
                        // the second leaves 0, so its error is raised to Hard severity or a Hard
                        // Unknown error is created.
                        work.retriesLeft--;
                        if (work.retriesLeft > 0) {
                            // return it back to the queue
                            parent.queue.offer(work);
                        } else if (work.error != null) {
                            work.error.setSeverity(ObveFenError.Severity.Hard);
                        } else {
                            work.error = new ObveFenError(ObveFenError.Severity.Hard,
                                    ObveFenError.Type.Unknown,
                                    null,
                                    "Unexpected error",
                                    null,
                                    null);
                        }

                        if (work.error != null) {
                            callback.onRequestFailed(work.error, work.data);
                        }
                    }

                    if (work.error != null && Log.isLoggable("ObveFen.RqstProcessor",
                            Log.DEBUG)) {
                        Log.d("ObveFen.RqstProcessor", String.format("Issue Processing, %s",
                                work.error.getMessage()));
                    }
                }
            }
        } catch (Throwable t) {
            // Any exception ends the pass; when a callback was already resolved, the request in
            // hand is reported as a Hard network error carrying the cause.
            Log.e("ObveFen.RqstProcessor", "Issue with processing Request: " +
                    (work == null ? "work == null" : work.kind), t);
            if (callback != null) {
                work.error = new ObveFenError(ObveFenError.Severity.Hard,
                        ObveFenError.Type.NetworkError,
                        null,
                        "Issue with processing Request: " + work.kind,
                        t,
                        null);
                callback.onRequestFailed(work.error, work.data);
            }
        } finally {

            // Removes the marker if the pass ended early, so it is never left to be met at the
            // start of a later pass.
            while (parent.queue.size() > 0 && parent.queue.contains(mark)) {
                parent.queue.remove(mark);
            }
            // Runs after every message, KILL_QUEUE and PURGE_QUEUE included, whose returns still
            // pass through here.
            parent.scheduleTimer();
        }
    }

    private boolean sendRequest(PendingRequest work, RequestCallback callback) {
        // The builder carries kind, method and data; the callback's baseURL fills in the URL
        // before buildUrl resolves it.
        UrlBuilder builder = new UrlBuilder(work.kind)
                .withMethod(work.method)
                .withBody(work.data);
        callback.baseURL(builder);
        final String url = builder.buildUrl();
        final String body = builder.serializeBody();
        // ResponseCallback writes the outcome into this one-element array; it is read as soon as
        // send returns, so only a result delivered before then counts as success.
        final boolean[] success = new boolean[] { false };

        parent.httpClient.send(url,
                builder.getMethod(),
                body,
                new ResponseCallback(this, success, callback, work),
                new JsonHeaders(this));

        if (work.error != null) {
            Log.e("ObveFen.RqstProcessor", "Error: " + work.error.getMessage());
        }
        return success[0];
    }
}
