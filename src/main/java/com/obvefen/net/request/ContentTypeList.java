/*
 * A header value list preset to the single entry application/json.
 */
package com.obvefen.net.request;

import java.util.ArrayList;

class ContentTypeList extends ArrayList<String> {
    final JsonHeaders owner;

    ContentTypeList(JsonHeaders owner) {
        super();
        this.owner = owner;
        this.add("application/json");
    }
}
