/*
 * Assembles the URL and JSON body for one request. The URL template set through withUrl has its
 * :host and :appid placeholders replaced from SessionContext, and for GET the data, cast to
 * ParamsProvider, supplies a query string; serializeBody turns POST and PUT data into JSON with
 * Gson.
 */
package com.obvefen.net.request;

import android.util.Log;

import com.google.gson.Gson;
import com.obvefen.core.SessionContext;
import com.obvefen.net.http.HttpMethod;

import java.util.Locale;

/**
 * Utility class that knows how to build the URL you need to hit on the
 * service side
 */
public class UrlBuilder {
    private HttpMethod method;
    private String url;
    private Object body;
    Gson gson = new Gson();
    private final RequestKind kind;

    public UrlBuilder(RequestKind kind) {
        this.kind = kind;
    }

    public String buildUrl() {
        String host = SessionContext.getInstance().getHost();
        String appid = SessionContext.getInstance().getAppConfig().getAppId();

        final String answer;
        // A missing template, host or app id makes the result null after logging the three values.
        if (url != null && host != null && appid != null) {
            // For example the template /:appid/items with app id 42 becomes /42/items.
            String currentUrl = url.replace(":host", host).replace(":appid", appid);

            switch (method) {
                case GET:
                    if (body != null) {
                        // GET data must implement ParamsProvider or this cast throws
                        // ClassCastException.
                        String params = ((ParamsProvider) body).toParams();
                        Log.d("ObveFen.URL", String.format(">>>>> :%s", params));
                        // Null or empty params leave the URL unchanged; params a=1 turn /42/items
                        // into /42/items?a=1.
                        answer = params != null && !params.isEmpty() ?
                                String.format("%s?%s", currentUrl, params)
                            : currentUrl;
                    } else {
                        answer = currentUrl;
                    }
                    break;
                default:
                    answer = currentUrl;
            }
        } else {
            Log.e("ObveFen.URLBuilder",
                    String.format(Locale.US,
                            "Cannot build url! _url: %s, host: %s, appid: " +
                                        "%s",
                                  url,
                                  host,
                                  appid));
            answer = null;
        }

        return answer;
    }

    public UrlBuilder withUrl(final String url) {
        this.url = url;
        return this;
    }

    public UrlBuilder withMethod(final HttpMethod method) {
        this.method = method;
        return this;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public String serializeBody() {
        String answer = null;
        // Only POST and PUT bodies are serialized; a Gson failure is logged and treated as no
        // body.
        if (body != null && (method == HttpMethod.POST || method == HttpMethod.PUT)) {
            try {
                answer = gson.toJson(body);
            } catch (Throwable t) {
                Log.e("ObveFen.Builder", t.getMessage());
            }
        }
        // GET always gets no body; every other method gets the JSON, or {} when there was none, so
        // DELETE always sends {}.
        return method == HttpMethod.GET ? null : (answer != null ? answer : "{}");
    }

    /**
     * Sets the request data. POST and PUT send it serialized inside the
     * body of the message, GET turns it into the URL params.
     */
    public UrlBuilder withBody(final Object body) {
        this.body = body;
        return this;
    }

    public Object getBody() {
        return body;
    }

    public RequestKind getKind() {
        return kind;
    }
}
