/*
 * Represents a push notification built either from an Android Bundle with snake-case string keys
 * or from a map with camel-case keys, and exposes its texts, action and urls through getters.
 * Tracking urls have side effects at construction: the bundle path parses them from bracketed
 * text, sends the received list at once and the in-app list only while the app is in the
 * foreground, and keeps the open list; the map path sends the open list at once. getJsonString
 * serializes the whole object with Gson.
 */
package com.obvefen.core.message.data;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.obvefen.api.message.data.Message;
import com.obvefen.api.message.notification.data.NotificationMessage;
import com.obvefen.core.AppLifecycle;
import com.obvefen.core.SessionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class CoreNotificationMessage implements NotificationMessage {
    private static final String TAG = "ObveFen.CoreNM";
    /**
     * These keys match the bundle constructor, which uses the same strings as literals; the map
     * constructor reads different, camel-case keys.
     */
    protected static final String MESSAGE_ACTION = "action";
    protected static final String MESSAGE_ACTION_TYPE = "action_type";
    protected static final String MESSAGE_ACTION_URL = "url";
    protected static final String MESSAGE_BODY = "body";
    protected static final String MESSAGE_ICON_URL = "icon_url";
    protected static final String MESSAGE_IMAGE_URL = "image_url";
    protected static final String MESSAGE_SUBTITLE = "subtitle";
    protected static final String MESSAGE_TITLE = "title";
    protected static final String MESSAGE_DATA = "data";
    protected static final String PUSH_TAPPED_TRACKING_URLS = "push_open_tracking_urls";
    protected static final String PUSH_IN_APP_TRACKING_URLS = "push_in_app_tracking_urls";
    protected static final String MESSAGE_TYPE = "type";
    protected static final String PUSH_ACTION1 = "secondaryAction";
    protected static final String PUSH_RECEIVED_TRACKING_URLS = "push_received_tracking_urls";
    private String title;
    private String subTitle;
    private String body;
    private String action;
    private String secondaryAction;
    private Message.MessageActionType actionType;
    private String actionURL;
    private String iconURL;
    private String imageURL;
    private String[] inAppTrackingURLs;
    private String[] openTrackingURLs;
    private String[] receivedTrackingURLs;
    /**
     * Null on the bundle path; on the map path a read-only view of the entries the constructor did
     * not remove.
     */
    private final Map extras;

    /**
     * A null bundle leaves every field null and sends nothing.
     */
    public CoreNotificationMessage(Bundle bundle) {
        if (bundle != null) {
            this.title = bundle.getString("title");
            this.subTitle = bundle.getString("subtitle");
            this.body = bundle.getString("body");
            this.action = bundle.getString("action");
            this.secondaryAction = bundle.getString("secondaryAction");
            this.actionType = this.convertStringToActionType(bundle.getString("action_type"));
            this.actionURL = bundle.getString("url");
            this.iconURL = bundle.getString("icon_url");
            this.imageURL = bundle.getString("image_url");
            // Sent as soon as they are parsed, before the rest of the bundle is read.
            this.receivedTrackingURLs = this.createTrackingURLs(bundle.getString("push_received_tracking_urls"));
            if (this.receivedTrackingURLs != null) {
                SessionContext.getInstance().sendTrackingURLs(this.receivedTrackingURLs);
            }

            // In-app urls are only parsed and sent when the app is not in the background;
            // otherwise the field stays null.
            if (!AppLifecycle.isInBackground()) {
                this.inAppTrackingURLs = this.createTrackingURLs(bundle.getString("push_in_app_tracking_urls"));
                if (this.inAppTrackingURLs != null) {
                    SessionContext.getInstance().sendTrackingURLs(this.inAppTrackingURLs);
                }
            }

            // Open urls are only stored here; nothing in this class sends them on the bundle path.
            this.openTrackingURLs = this.createTrackingURLs(bundle.getString("push_open_tracking_urls"));
        }

        this.extras = null;
    }

    public static NotificationMessage make(Map map) {
        // Returns null for a null map because the map constructor dereferences map without a
        // check.
        return (NotificationMessage)(map == null ? null : new CoreNotificationMessage(map));
    }

    /**
     * Keys differ from the bundle path: subTitle, actionType, actionURL, iconURL, imageURL and
     * openTrackingURLs. receivedTrackingURLs and inAppTrackingURLs stay null here.
     */
    public CoreNotificationMessage(Map map) {
        this.title = (String)map.remove("title");
        this.subTitle = (String)map.remove("subTitle");
        this.body = (String)map.remove("body");
        this.action = (String)map.remove("action");
        this.secondaryAction = (String)map.remove("secondaryAction");
        this.actionType = this.convertStringToActionType((String)map.remove("actionType"));
        this.actionURL = (String)map.remove("actionURL");
        this.iconURL = (String)map.remove("iconURL");
        this.imageURL = (String)map.remove("imageURL");
        // The value must be an ArrayList, not just any List, or the cast throws
        // ClassCastException; toArray then throws ArrayStoreException for non-string elements.
        ArrayList arrayList = (ArrayList)map.remove("openTrackingURLs");
        if (arrayList != null) {
            this.openTrackingURLs = (String[])arrayList.toArray(new String[arrayList.size()]);
            // Unlike the bundle path, open urls are sent immediately on construction.
            SessionContext.getInstance().sendTrackingURLs(this.openTrackingURLs);
        }

        // Wraps what remains after the removals above; it is a view, so later changes to map show
        // through.
        this.extras = Collections.unmodifiableMap(map);
    }

    // Takes the text between the outer brackets, drops quotes and backslashes, and splits on commas.
    private String[] createTrackingURLs(String tracking_urls) {
        String[] array = null;
        if (tracking_urls != null && !tracking_urls.isEmpty()) {
            // The first [ and the last ] bound the list; if ] comes before [, as in "]x[",
            // substring gets begin 3 and end 0 and throws StringIndexOutOfBoundsException.
            int begin = tracking_urls.indexOf("[");
            int end = tracking_urls.lastIndexOf("]");
            // For ["a", "b"] this gives {"a", "b"}; spaces around commas are dropped. "[]", null,
            // empty or bracketless text gives null.
            if (begin != -1 && end != -1) {
                tracking_urls = tracking_urls.substring(begin + 1, end);
                tracking_urls = tracking_urls.replace("\"", "");
                tracking_urls = tracking_urls.replace("\\", "");
                // split drops trailing empty strings, so "[a,]" gives {"a"}, while an empty middle
                // item stays: "[a,,b]" gives {"a", "", "b"}.
                array = tracking_urls.trim().isEmpty() ? null : tracking_urls.trim().split("\\s*,\\s*");
            }
        }

        return array;
    }

    protected Message.MessageActionType convertStringToActionType(String string) {
        Message.MessageActionType messageactiontype;
        if (string != null) {
            // Lowercased with the default locale before matching, so "DEEP_LINK" gives DEEP_LINK;
            // "open_ad" and "full_screen" both give FULL_SCREEN.
            switch (string.toLowerCase()) {
                case "deep_link":
                    messageactiontype = Message.MessageActionType.DEEP_LINK;
                    break;
                case "open_ad":
                case "full_screen":
                    messageactiontype = Message.MessageActionType.FULL_SCREEN;
                    break;
                case "external_link":
                    messageactiontype = Message.MessageActionType.EXTERNAL_LINK;
                    break;
                default:
                    messageactiontype = Message.MessageActionType.UNKNOWN;
            }
        } else {
            messageactiontype = Message.MessageActionType.UNKNOWN;
        }

        return messageactiontype;
    }

    @Override
    public String getJsonString() {
        String jsonString = "";
        Gson gson = new Gson();

        try {
            // Gson reads the instance fields by reflection and by default skips static fields and
            // null values, so the key constants and any unset fields do not appear in the output.
            jsonString = gson.toJson(this);
        } catch (JsonIOException ex) {
            // On failure the empty string set above is returned.
            Log.e("CoreNotification", "Failed to get field! " + ex);
        }

        return jsonString;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getSubTitle() {
        return this.subTitle;
    }

    @Override
    public String getBody() {
        return this.body;
    }

    @Override
    public String getAction() {
        return this.action;
    }

    @Override
    public String getSecondaryAction() {
        return this.secondaryAction;
    }

    @Override
    public Message.MessageActionType getActionType() {
        return this.actionType;
    }

    @Override
    public String getActionURL() {
        return this.actionURL;
    }

    @Override
    public String getIconURL() {
        return this.iconURL;
    }

    @Override
    public String getImageURL() {
        return this.imageURL;
    }
}
