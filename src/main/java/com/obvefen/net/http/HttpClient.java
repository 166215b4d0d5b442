package com.obvefen.net.http;

import java.util.List;
import java.util.Map;

/**
 * Sends HTTP requests. {@link #send} is synchronous: it calls the callback before it returns.
 */
public interface HttpClient {
    void send(String url, HttpMethod method, String body, HttpCallback callback,
              Map<String, List<String>> headers);

    /**
     * Only whether a network is connected, not whether the server can be reached.
     */
    boolean isConnected();
}
