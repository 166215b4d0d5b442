package com.obvefen.net.request;

import java.util.HashMap;
import java.util.List;

/**
 * Just send it with the desirable header that will allow us to exchange JSON data
 */
class JsonHeaders extends HashMap<String, List<String>> {
    final RequestHandler handler;

    JsonHeaders(RequestHandler handler) {
        super();
        this.handler = handler;

        put("Content-Type", new ContentTypeList(this));
    }
}
