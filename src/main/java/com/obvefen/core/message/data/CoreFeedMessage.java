/*
 * Wraps one feed message parsed from a plain map, adding feed-specific reads and event reporting
 * on top of the shared message parsing. The map constructor lets the parent strip out the fields
 * it understands, then keeps whatever remains as a read-only extras view. The notify methods pass
 * an action name, the value 1 and the JSON built from the template's action metadata to
 * ObveFen.logAction.
 */
package com.obvefen.core.message.data;

import android.os.Bundle;
import android.os.Parcel;

import com.obvefen.api.ObveFen;
import com.obvefen.api.message.feed.data.FeedMessage;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class CoreFeedMessage extends CoreMessage implements FeedMessage {
    /**
     * Only the map constructor sets this; after the parcel or bundle constructors it stays null.
     */
    private Map extras;

    public CoreFeedMessage(Parcel parcel) {
        super(parcel);
    }


    public CoreFeedMessage(Bundle bundle) {
        super(bundle);
    }

    private CoreFeedMessage(Map map) {
        super(map);
        // Runs after super(map) has removed the keys it reads, so this view holds the leftovers;
        // it is a view, not a copy, so later changes to map show through.
        this.extras = Collections.unmodifiableMap(map);
    }

    @Override
    public String getIcon() {
        // Checks the message field itself instead of calling getMessage, so a template without a
        // message block yields null here.
        return (this.template == null || this.template.message == null) ? null : this.template.message.icon_url;
    }

    @Override
    public String getImage() {
        return (this.template == null || this.template.message == null) ? null : this.template.message.image_url;
    }

    public Map<String, Object> getData() {
        // Returns the template's data map itself, so edits by the caller change this message's
        // data.
        return (this.template == null || this.template.data == null) ? null : this.template.data;
    }

    @Override
    public JSONObject getPayloads() {
        JSONObject jSONObject = null;
        if (this.template != null) {
            // getAction never returns null, since it falls back to an empty action, and neither
            // does getEventMetaData, so with a template present the payload is null only when
            // toJson fails.
            CoreMessage$ITemplate$IAction action = this.template.getAction();
            if (action != null) {
                jSONObject = action.getEventMetaData().toJson();
            }
        }
        return jSONObject;
    }

    @Override
    public void notifyTapped() {
        ObveFen.getInstance().logAction("click", 1, getPayloads());
    }

    @Override
    public void notifySeen() {
        ObveFen.getInstance().logAction("seen", 1, getPayloads());
    }

    @Override
    public void notifyPresented() {
        ObveFen.getInstance().logAction("present", 1, getPayloads());
    }

    public static FeedMessage make(Map map) {
        return map == null ? null : new CoreFeedMessage(map);
    }
}
