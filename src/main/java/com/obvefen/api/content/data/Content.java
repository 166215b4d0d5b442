package com.obvefen.api.content.data;

import java.util.Map;

/**
 * One content item of a placement, as the server sent it.
 */
public interface Content {
    /**
     * The item's id, which getData leaves out.
     */
    String getID();

    /**
     * The item's fields other than its id.
     */
    Map getData();
}
