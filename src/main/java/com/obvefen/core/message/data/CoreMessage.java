/*
 * Base message built from a campaign map: scalar ids and dates are removed from the map and
 * stored, and the nested template and progress maps are parsed into their own objects. Display
 * getters go through the template, falling back to null, 0 or UNKNOWN when there is none; within a
 * template, getMessage and getAction supply empty objects so field reads never hit a null block.
 * The parcel, JSON and bundle constructors all delegate to the private no-argument one, so every
 * field of such a message is null.
 */
package com.obvefen.core.message.data;

import android.os.Bundle;
import android.os.Parcel;

import com.obvefen.api.message.data.Message;
import com.obvefen.api.message.data.Message.MessageActionType;
import com.obvefen.api.message.data.Progress;
import com.obvefen.core.CoreUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CoreMessage implements Message {
    protected static final String MESSAGE_ID = "id";
    /**
     * Package-private so CoreFeedMessage can read the template's message, data and action
     * directly.
     */
    CoreMessage$ITemplate template;
    private final String opt_in_starts_at;
    private final String opt_in_ends_at;
    private final String end_date;
    private final String start_date;
    private final String creative_id;
    private final String group_id;
    private final String campaign_id;
    private Progress progress;

    /**
     * Removal order matters to subclasses: CoreFeedMessage wraps what is left after this
     * constructor runs. template and progress are read with get, so those two entries stay behind
     * and become part of the feed message's extras.
     */
    protected CoreMessage(Map map) {
        // Ids go through CoreUtils.asString while dates are cast, so a non-string date throws
        // ClassCastException.
        this.campaign_id = CoreUtils.asString(map.remove("campaign_id"));
        this.group_id = CoreUtils.asString(map.remove("group_id"));
        this.creative_id = CoreUtils.asString(map.remove("creative_id"));
        this.start_date = (String) map.remove("start_date");
        this.end_date = (String) map.remove("end_date");
        this.opt_in_starts_at = (String) map.remove("opt_in_starts_at");
        this.opt_in_ends_at = (String) map.remove("opt_in_ends_at");
        this.template = CoreMessage$ITemplate.make((Map) map.get("template"));
        this.progress = CoreMessage$IProgress.make((Map) map.get("progress"));
    }

    /**
     * Needed because the fields are final and every non-map constructor must still assign them.
     */
    private CoreMessage() {
        this.opt_in_starts_at = null;
        this.opt_in_ends_at = null;
        this.end_date = null;
        this.start_date = null;
        this.creative_id = null;
        this.group_id = null;
        this.campaign_id = null;
        this.template = null;
        this.progress = null;
    }

    public CoreMessage(Parcel parcel) {
        this();
    }

    public CoreMessage(JSONObject jSONObject) {
        this();
    }

    public CoreMessage(Bundle bundle) {
        this();
    }

    @Override
    @Deprecated
    public String getID() {
        // Both id getters return the creative id; campaign and group ids are kept separately.
        return this.creative_id;
    }

    @Override
    public String getMessageID() {
        return this.creative_id;
    }

    @Override
    public String getCampaignID() {
        return this.campaign_id;
    }

    @Override
    public String getType() {
        return (this.template != null ? this.template.type : null);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getAction() {
        return null;
    }

    @Override
    public String getAction1() {
        return null;
    }

    @Override
    public String getHeader() {
        // With a template but no message block, getMessage returns an empty object, so this yields
        // null rather than throwing.
        return (this.template != null ? this.template.getMessage().header : null);
    }

    @Override
    public String getSubHeader() {
        return (this.template != null ? this.template.getMessage().subheader : null);
    }

    @Override
    public String getDescription() {
        return (this.template != null ? this.template.getMessage().description : null);
    }

    @Override
    public String getIconURL() {
        return (this.template != null ? this.template.getMessage().icon_url : null);
    }

    @Override
    public String getImageURL() {
        return (this.template != null ? this.template.getMessage().image_url : null);
    }

    @Override
    public String getVideoURL() {
        return (this.template != null ? this.template.getMessage().video_url : null);
    }

    @Override
    public int getPoints() {
        // 0 both without a template and when the template lacks a message block.
        return (this.template != null ? this.template.getMessage().points : 0);
    }

    @Override
    public Message.MessageActionType getActionType() {
        // A missing template passes null, which the converter maps to UNKNOWN.
        return convertStringToActionType(this.template != null ? this.template.getAction().type : null);
    }

    @Override
    public String getActionURL() {
        return (this.template != null ? this.template.getAction().url : null);
    }

    @Override
    public String getStartTime() {
        // Returned as the raw string from the map; no date parsing happens here.
        return start_date;
    }

    @Override
    public String getEndTime() {
        return end_date;
    }

    /**
     * Exact, case-sensitive match on the template's action type: "deep_link" gives DEEP_LINK,
     * "open_ad" gives FULL_SCREEN, "external_link" gives EXTERNAL_LINK, and anything else, such as
     * "Deep_Link", gives UNKNOWN. The notification message's converter differs: it lowercases
     * first and also accepts "full_screen".
     */
    protected Message.MessageActionType convertStringToActionType(String action) {
        Message.MessageActionType actionType;
        if (action != null) {
            switch (action) {
                case "deep_link":
                    actionType = Message.MessageActionType.DEEP_LINK;
                    break;

                case "open_ad":
                    actionType = Message.MessageActionType.FULL_SCREEN;
                    break;
                case "external_link":
                    actionType = Message.MessageActionType.EXTERNAL_LINK;
                    break;

                default:
                    actionType = Message.MessageActionType.UNKNOWN;
                    break;

            }
        } else {
            actionType = Message.MessageActionType.UNKNOWN;
        }
        return actionType;
    }

    @Override
    public List<String> getTrackingURLs() {
        // Three outcomes: null without a template, an empty list when the template has no action,
        // and null when the action has no tracking_urls key.
        return (this.template != null ? this.template.getAction().tracking_urls : null);
    }

    @Override
    public Progress getProgress() {
        // Null when the map had no progress entry or the message was built from a parcel, JSON
        // object or bundle.
        return this.progress;
    }

}
