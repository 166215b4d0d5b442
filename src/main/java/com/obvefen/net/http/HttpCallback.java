package com.obvefen.net.http;

import java.util.List;
import java.util.Map;

/**
 * Hears of one request sent by an {@link HttpClient}. A transport failure comes with a non-null
 * error; otherwise the status code tells how the server answered.
 */
public interface HttpCallback {
    void onStart();

    /**
     * A failure comes with a null response and null headers. DefaultHttpClient then gives code 0.
     */
    void onResponse(HttpResponse response, Throwable error, int code,
                    Map<String, List<String>> headers);
}
