/*
 * Declares a read-only view of one inbox message: its text, timestamps, image, raw data maps and a
 * read state taken from STATE_TYPES.
 */
package com.obvefen.api.inbox.data;

import java.util.Locale;
import java.util.Map;

/**
 * A message in the user's inbox.
 */
public interface InboxMessage {

    enum STATE_TYPES {
        NEW,
        READ,
        DELETED,
        UNKNOWN;

        /**
         * The state as the server writes it.
         */
        public String toLowerCase() {
            // Locale.US keeps the result fixed whatever the device's locale is, so READ always
            // gives "read".
            return name().toLowerCase(Locale.US);
        }
    }

    String getCreatedTime();

    String getBody();

    String getExpirationTime();

    String getID();

    String getExternalID();

    String getSubject();

    String getImageURL();

    Map getMetaData();

    Object getData();

    STATE_TYPES getState();

    String getType();

    Map getExtras();

    String stateToString();
}
