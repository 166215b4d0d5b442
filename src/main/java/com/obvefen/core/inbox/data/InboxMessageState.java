/*
 * Holds a message id with its state kept as a raw string, built from a state value, a string or a
 * JSON-decoded map; getState converts that string with CoreInboxMessage.stringToState on every
 * call.
 */
package com.obvefen.core.inbox.data;

import com.obvefen.api.inbox.data.InboxMessage;
import com.obvefen.core.CoreUtils;

import java.util.Collections;
import java.util.Map;

public class InboxMessageState {

    private final String id;
    private final String state;
    private       Map   extras;

    public InboxMessageState(InboxMessage.STATE_TYPES stateType, String _id) {
        id = _id;
        state = stateType.toLowerCase();
        extras = null;
    }

    public InboxMessageState(String _state, String _id) {
        id = _id;
        state = _state;
        extras = null;
    }

    /**
     * Removes id and state from _json and keeps the remaining keys as an unmodifiable view of the
     * caller's map.
     */
    public InboxMessageState(Map _json) {
        this.id = CoreUtils.asString(_json.remove("id"));
        this.state = (String)_json.remove("state");
        this.extras = Collections.unmodifiableMap(_json);
    }

    public String getID() {
        return this.id;
    }
    public InboxMessage.STATE_TYPES getState() {
        return CoreInboxMessage.stringToState(state);
    }


    public static InboxMessageState make(Map json) {
        return json == null ? null : new InboxMessageState((Map)json);
    }

}
