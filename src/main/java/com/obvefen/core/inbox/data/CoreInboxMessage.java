/*
 * Holds one inbox message parsed from a JSON-decoded map, or built from just an id and a state.
 * The map constructor removes each known key from the map it is given and keeps the rest as an
 * unmodifiable view in extras, so the caller's map is changed. State strings are converted by
 * stringToState and back by stateToString, and setState is the only setter.
 */
package com.obvefen.core.inbox.data;

import com.obvefen.api.inbox.data.InboxMessage;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.Map;

public class CoreInboxMessage implements InboxMessage {
    private String external_id;
    private String created_at;
    private String id;
    private InboxMessage.STATE_TYPES state;
    private Map metadata;
    private String expires_on;
    private String type;
    private String image;
    private String subject;
    private Map data;
    private Map extras;

    /**
     * Each remove both reads a field and takes its key out of json, and a missing key gives null.
     * The id goes through CoreUtils.asString, while the other strings are plain casts.
     */
    public CoreInboxMessage(Map json) {
        this.id = CoreUtils.asString((json.remove("id")));
        this.external_id = (String)json.remove("external_id");
        this.created_at = (String)json.remove("created_at");
        this.expires_on = (String)json.remove("expires_on");
        this.state = stringToState( (String)json.remove("state"));
        this.type = (String)json.remove("type");
        this.subject = (String)json.remove("subject");
        this.image = (String)json.remove("image");
        this.metadata = (Map)json.remove("metadata");
        this.data = (Map)json.remove("data");
        // whatever is left over after the known keys are removed
        this.extras = Collections.unmodifiableMap(json);
    }

    /**
     * Leaves every field but id and state null, including data and extras, so getBody returns null
     * for messages built this way.
     */
    public CoreInboxMessage(String id, String state) {
        this.id = id;
        this.state = stringToState(state);
    }

    public CoreInboxMessage(String id, InboxMessage.STATE_TYPES state) {
        this.id = id;
        this.state = state;
    }

    @Override
    public String getCreatedTime() {
        return created_at;
    }

    @Override
    public String getBody() {
        // Body is the "body" entry of the data map, which only the map constructor sets; null
        // without it.
        return this.data != null ? (String)this.data.get("body") : null;
    }

    @Override
    public String getExpirationTime() {
        return expires_on;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getExternalID() {
        return external_id;
    }

    @Override
    public String getSubject() {
        return this.subject;
    }

    @Override
    public String getImageURL() {
        return image;
    }

    @Override
    public Map getMetaData() {
        return this.metadata;
    }

    @Override
    public Object getData() {
        return this.data;
    }

    @Override
    public InboxMessage.STATE_TYPES getState() {
        return state;
    }

    public void setState(InboxMessage.STATE_TYPES state) {
        this.state = state;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Map getExtras() {
        return extras;
    }

    @Override
    public String stateToString() {
        // Maps NEW, READ and DELETED to the same strings stringToState accepts; any other state,
        // such as UNKNOWN, keeps the default "error".
        String result = "error";
        switch(state) {
            case NEW: result = "new"; break;
            case READ: result = "read"; break;
            case DELETED: result= "deleted"; break;
        }
        return result;
    }

    /**
     * Matching is exact and case-sensitive: "read" gives READ, while "Read", null or any unlisted
     * string gives UNKNOWN, so the result is never null.
     */
    public static InboxMessage.STATE_TYPES stringToState(String str) {
        if (str == null) return InboxMessage.STATE_TYPES.UNKNOWN;
        switch (str) {
            case "new":
                return InboxMessage.STATE_TYPES.NEW;
            case "read":
                return InboxMessage.STATE_TYPES.READ;
            case "deleted":
                return InboxMessage.STATE_TYPES.DELETED;
        }
        return InboxMessage.STATE_TYPES.UNKNOWN;
    }

    /**
     * Returns null for a null map instead of letting the constructor throw on it.
     */
    public static InboxMessage make(Map json) {
        return json == null ? null : new CoreInboxMessage((Map)json);
    }
}
