/*
 * Queues HTTP requests and runs them on a dedicated HandlerThread. The public post, put, get and
 * delete methods wrap their arguments in a PendingRequest and send it as a NEW_REQUEST message;
 * RequestHandler then drains the shared queue on the worker thread, looking up the RequestCallback
 * registered for the request's class. A TIMER_FIRE message, rescheduled after every handled
 * message, triggers further passes so that failed requests get retried.
 */
package com.obvefen.net.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.obvefen.net.http.DefaultHttpClient;
import com.obvefen.net.http.HttpClient;
import com.obvefen.net.http.HttpMethod;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class RequestProcessor {
    final HandlerThread workerThread;
    private final Handler handler;

    private static RequestProcessor instance;

    /**
     * Delay between queue passes when no other message arrives, in milliseconds.
     */
    private long timeout = 5 * 60 * 1000; // 5 Mins
    int retryCount = 2;

    HttpClient httpClient;
    /**
     * Shared with RequestHandler, which reads and changes it on the worker thread.
     */
    LinkedList<PendingRequest> queue;
    private Map<Class, RequestCallback> callbacks = new HashMap<>();

    private RequestProcessor(final HttpClient client) {
        this.httpClient = client;

        // Sentinel request with no kind or data that RequestHandler appends to bound each pass.
        PendingRequest mark = new PendingRequest(this, null, null, null, null);
        queue = new LinkedList<>();


        workerThread = new HandlerThread("Http Request Worker");
        workerThread.start();
        // The handler needs the started thread's looper, so start must come first.
        handler = new RequestHandler(this, workerThread.getLooper(), mark);
        scheduleTimer();
    }

    public static RequestProcessor getInstance() {
        // Lazily creates the shared instance with a DefaultHttpClient on first use.
        return instance == null ? getInstance(new DefaultHttpClient()) : instance;
    }

    final boolean isNetworkAvailable() {
        return this.httpClient.isConnected();
    }

    public static RequestProcessor getInstance(final DefaultHttpClient client) {
        if (instance == null) {
            instance = new RequestProcessor(client);
        }
        return instance;
    }

    /**
     * Returns a separate processor with its own worker thread, not stored as the shared instance.
     */
    public static RequestProcessor createInstance() {
        return new RequestProcessor(new DefaultHttpClient());
    }

    /**
     * Out-of-range values fall back: retryCount outside 0 to 9 becomes 2, timeout outside 1 to
     * 299999 ms becomes one minute; for example setRetryPolicy(600000, 12) gives 60000 and 2. The
     * new timeout applies from the next scheduleTimer call.
     */
    public void setRetryPolicy(long timeout, int retryCount) {
        if (retryCount >= 0 && retryCount < 10) {
            this.retryCount = retryCount;
        } else {
            this.retryCount = 2;
        }

        if (timeout > 0 && timeout < (5 * 60 * 1000)) {
            this.timeout = timeout;
        } else {
            this.timeout = 60 * 1000;  // 1 minute
        }

    }

    public void registerCallback(Class clazz, RequestCallback callback) {
        callbacks.put(clazz, callback);
    }

    RequestCallback getCallback(Class clazz) {
        return callbacks.get(clazz);
    }

    final void scheduleTimer() {
        // One timer at a time: each handled message moves it on rather than adding another.
        handler.removeMessages(RequestMessage.TIMER_FIRE.ordinal());
        handler.sendEmptyMessageDelayed(RequestMessage.TIMER_FIRE.ordinal(), timeout);
    }

    /**
     * Only enqueues; the request is sent later on the worker thread, and clazz selects the
     * registered callback.
     */
    public void post(RequestKind key, Class clazz, Object body) {
        PendingRequest request =
                new PendingRequest(this, body, key, clazz, HttpMethod.POST);
        handler.sendMessage(handler.obtainMessage(RequestMessage.NEW_REQUEST.ordinal(), request));
        if (Log.isLoggable("ObveFen.RqstProcessor", Log.DEBUG)) {
            Log.d("ObveFen.RqstProcessor", "Post: " + request.toString());
        }
    }

    public void put(RequestKind key, Class clazz, Object body) {
        PendingRequest request =
                new PendingRequest(this, body, key, clazz, HttpMethod.PUT);
        handler.sendMessage(handler.obtainMessage(RequestMessage.NEW_REQUEST.ordinal(), request));
        if (Log.isLoggable("ObveFen.RqstProcessor", Log.DEBUG)) {
            Log.d("ObveFen.RqstProcessor", "Put: " + request.toString());
        }
    }

    public void get(RequestKind key, Class clazz, Object params) {
        PendingRequest request =
                new PendingRequest(this, params, key, clazz, HttpMethod.GET);
        handler.sendMessage(handler.obtainMessage(RequestMessage.NEW_REQUEST.ordinal(), request));
        if (Log.isLoggable("ObveFen.RqstProcessor", Log.DEBUG)) {
            Log.d("ObveFen.RqstProcessor", "GET: " + request.toString());
        }
    }

    public void delete(RequestKind key, Class clazz, Object body) {
        PendingRequest request =
                new PendingRequest(this, body, key, clazz, HttpMethod.DELETE);
        handler.sendMessage(handler.obtainMessage(RequestMessage.NEW_REQUEST.ordinal(), request));
        if (Log.isLoggable("ObveFen.RqstProcessor", Log.DEBUG)) {
            Log.d("ObveFen.RqstProcessor", "DELETE: " + request.toString());
        }
    }

    public void setHttpClient(final HttpClient httpClient) {
        this.httpClient = httpClient;
    }

}
