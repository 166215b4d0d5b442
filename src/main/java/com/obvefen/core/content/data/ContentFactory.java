package com.obvefen.core.content.data;

import com.obvefen.api.content.data.Content;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.Map;

/**
 * Builds content items from the server's maps.
 */
public class ContentFactory {

    /**
     * Removes the id from the map; the rest of the map becomes the item's data.
     */
    public static Content create(Map map) {
        // This changes the caller's map: the id is removed from it, so the map must be modifiable.
        final String id = CoreUtils.asString(map.remove("id"));
        // This is a read-only view and not a copy, so later changes to the map show through.
        final Map data = Collections.unmodifiableMap(map);
        return new Content() {
            @Override
            public String getID() {
                return id;
            }

            @Override
            public Map getData() {
                return data;
            }
        };
    }
}
