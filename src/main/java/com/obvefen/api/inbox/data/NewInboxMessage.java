package com.obvefen.api.inbox.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A message to create in the user's inbox; it is sent as {"message":{...}}.
 */
public class NewInboxMessage {
    /**
     * The field's name "message" becomes the outer key of the sent JSON, so renaming it changes
     * the payload.
     */
    private final Fields message = new Fields();

    private static class Fields {
        String subject;
        String type;
        String image;
        String external_id;
        String expires_on;
        /**
         * The body is stored under data.body and has no field of its own.
         */
        Map<String, Object> data = new HashMap<>();
    }

    public NewInboxMessage(String subject, String body) {
        message.subject = subject;
        message.data.put("body", body);
    }

    /**
     * This returns this, so setters can be chained.
     */
    public NewInboxMessage setType(String type) {
        message.type = type;
        return this;
    }
}
