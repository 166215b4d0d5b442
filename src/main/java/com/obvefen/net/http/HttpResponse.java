package com.obvefen.net.http;

/**
 * The text of one HTTP response body; null when the body was empty.
 */
public class HttpResponse {
    /**
     * Set once in the constructor and never replaced; may be null.
     */
    private final String body;

    public HttpResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
