/*
 * Models one receipt image validation and exposes it through ImageValidation. An instance comes
 * from one of three sources. A request builder supplies fields set by the client, and its data
 * JSON is turned into a Map. A response Map has its known keys removed and typed, its nested
 * images and results turned into ReceiptImage and CoreReceiptResult objects, and its leftover keys
 * kept as extras. Another instance can be copied field by field, as CoreReceipt does. Getters
 * return the stored fields, except getStatus, which maps the raw status text onto ReceiptStatus.
 */
package com.obvefen.core.receipt.data;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.obvefen.api.receipt.data.ImageValidation;
import com.obvefen.api.receipt.data.ImageValidation.ReceiptStatus;
import com.obvefen.api.receipt.data.ReceiptResult;
import com.obvefen.core.CoreUtils;
import com.obvefen.core.receipt.data.requests.ImageValidationRequest$Builder;
import com.obvefen.core.receipt.data.results.ReceiptImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CoreImageValidation  implements ImageValidation {

    private static final String TAG = "ObveFen.CoreIV";

    protected String id;
    protected String external_id;
    protected String campaign_id;
    protected String placement_id;
    protected String user_id;
    protected String validation_type;
    protected String status;
    protected String invalid_code;
    protected String invalid_reason;
    protected String created_at;
    protected String updated_at;
    protected String receipt_date;
    protected String store_name;
    protected int image_count;
    /**
     * Holds the Map that Gson produced from the builder's JSON, or whatever the response map
     * stored under "data"; it stays a JSONObject if the Gson conversion threw.
     */
    protected Object data;
    protected List<ReceiptImage> images = new LinkedList<ReceiptImage>();
    protected List<ReceiptResult> results = new LinkedList<ReceiptResult>();

    /**
     * Read-only view over the response map after all recognised keys were removed; null for
     * builder-made instances.
     */
    protected Map extras;

    /**
     * Copies references, so images, results and extras are the same list and map objects as in
     * src, and changing one instance's lists changes the other's.
     */
    public CoreImageValidation(final CoreImageValidation src) {
        this.id = src.id;
        this.external_id = src.external_id;
        this.campaign_id = src.campaign_id;
        this.placement_id = src.placement_id;
        this.user_id = src.user_id;
        this.validation_type = src.validation_type;
        this.status = src.status;
        this.invalid_code = src.invalid_code;
        this.invalid_reason = src.invalid_reason;
        this.created_at = src.created_at;
        this.updated_at = src.updated_at;
        this.receipt_date = src.receipt_date;
        this.receipt_date = src.receipt_date;
        this.store_name = src.store_name;
        this.image_count = src.image_count;
        this.data = src.data;
        this.images = src.images;
        this.results = src.results;
        this.extras = src.extras;
    }


    public CoreImageValidation(final ImageValidationRequest$Builder builder) {

        data = builder._data;
        // A missing payload becomes an empty JSONObject so the conversion below yields an empty
        // Map instead of landing in the catch with data still null.
        if (data == null) {
            data = new JSONObject();
        }
        try {
            Gson gson = new Gson();
            // Round-trips through the JSON string so data ends up as plain Map and List values;
            // e.g. {"total":5} becomes a Map whose total is the Double 5.0.
            data = gson.fromJson(((JSONObject) data).toString(), Map.class);
            Log.d(TAG, data.toString());
        } catch (final Throwable th) {
            Log.d(TAG, "Bad JSON issue", th);
        }
        external_id = builder._groupId;
        validation_type = builder._validationType;
        campaign_id = builder._campaignId;
        placement_id = builder._placementId;
        // Always a one-element list, even when the uri or image id is null; id, user_id and status
        // stay null here, so getStatus reports UNKNOWN.
        images = makeImages(builder._uri, builder._imageID);
        image_count = builder._imageCount;

    }

    /**
     * Consumes the caller's map: every recognised key is removed, so the map passed in no longer
     * holds them afterwards.
     */
    public CoreImageValidation(final Map map) {
        id = CoreUtils.asString(map.remove("id"));
        campaign_id = CoreUtils.asString(map.remove("campaign_id"));
        placement_id = CoreUtils.asString(map.remove("placement_id"));
        user_id = CoreUtils.asString(map.remove("user_id"));
        external_id = (String) map.remove("external_id");
        validation_type = (String) map.remove("validation_type");
        status = (String) map.remove("status");
        // Kept as text; the -1 handed to CoreUtils.asInt as fallback becomes "-1" whenever that
        // fallback applies.
        invalid_code = String.valueOf(CoreUtils.asInt(map.remove("invalid_code"), -1));
        invalid_reason = (String) map.remove("invalid_reason");
        created_at = (String) map.remove("created_at");
        updated_at = (String) map.remove("updated_at");
        receipt_date = (String) map.remove("receipt_date");
        store_name = (String) map.remove("store_name");
        image_count = CoreUtils.asInt(map.remove("image_count"), 0);
        data = map.remove("data");
        // images and results are read with get rather than removed, so they also stay visible in
        // extras; each element must be a Map.
        if (map.containsKey("images")) {
            for (final Object image : (List<Map>) map.get("images"))
                images.add(ReceiptImage.make((Map) image));
        }
        if (map.containsKey("results")) {
            for (final Object result : (List<Map>) map.get("results"))
                results.add(CoreReceiptResult.make((Map) result));
        }

        // Extra fields that don't match known names
        extras = Collections.unmodifiableMap(map);
    }

    /**
     * Wraps the builder's single image in a mutable list so the images field has the same List
     * shape as response-built instances.
     */
    private List<ReceiptImage> makeImages(Uri uri, String ID) {
        List<ReceiptImage> images = new ArrayList<>();
        images.add(new ReceiptImage(uri, ID));
        return images;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getCampaignID() {
        return campaign_id;
    }

    @Override
    public String getPlacementID() {
        return placement_id;
    }

    @Override
    public String getUserID() {
        return user_id;
    }

    @Override
    public ImageValidation.ReceiptStatus getStatus() {
        return convertStringToReceiptStatusType(status);
    }

    @Override
    public String getStatusText() {
        return status;
    }

    @Override
    public String getCreatedTime() {
        return created_at;
    }

    @Override
    public int getImageCount() {
        return image_count;
    }

    @Override
    public String getGroupID() {
        return external_id;
    }

    /**
     * One id per image, in list order; the returned list is new, so editing it leaves images
     * untouched.
     */
    @Override
    public List<String> allImageIDs() {
        List<String> ids = new ArrayList<String>();
        for (final ReceiptImage image : images) {
            ids.add(image.getID());
        }
        return ids;
    }

    /**
     * Yields an empty list when images is null.
     */
    @Override
    public List<String> getImageURLs() {
        List<String> urls = new ArrayList<String>();
        if (images != null) {
            for (final ReceiptImage image : images) {
                urls.add(image.getUrl());
            }
        }
        return urls;
    }

    /**
     * Case-sensitive mapping: approved or valid go to VALID, new or pending to PENDING, rejected
     * or invalid to INVALID, and incomplete to INCOMPLETE. Anything else, e.g. "Approved" or "",
     * and null both give UNKNOWN, with an error log when that tag's logging is enabled; the method
     * never returns null.
     */
    protected ImageValidation.ReceiptStatus convertStringToReceiptStatusType(final String statusText) {
        ImageValidation.ReceiptStatus statusType = null;

        if (statusText != null) {
            switch (statusText) {
                case "approved":
                case "valid":
                    statusType = ImageValidation.ReceiptStatus.VALID;
                    break;

                case "new":
                case "pending":
                    statusType = ImageValidation.ReceiptStatus.PENDING;
                    break;

                case "rejected":
                case "invalid":
                    statusType = ImageValidation.ReceiptStatus.INVALID;
                    break;

                case "incomplete":
                    statusType = ImageValidation.ReceiptStatus.INCOMPLETE;
                    break;

                default:
                    if (Log.isLoggable("ObveFen.Receipt", Log.ERROR)) {
                        Log.e("ObveFen.Receipt", String.format(Locale.US, "INVALID receipt status: %s! Set to UNKNOWN.", statusText));
                    }
                    statusType = ImageValidation.ReceiptStatus.UNKNOWN;
            }
        } else {
            if (Log.isLoggable("ObveFen.Receipt", Log.ERROR)) {
                Log.e("ObveFen.Receipt", "Receipt status is null! Set to UNKNOWN.");
            }
            statusType = ImageValidation.ReceiptStatus.UNKNOWN;
        }

        return statusType;
    }

    @Override
    public String getUpdatedTime() {
        return updated_at;
    }


    /**
     * Returns null for a null map instead of failing inside the constructor.
     */
    public static CoreImageValidation make(Map map) {
        return (map == null) ? null : new CoreImageValidation(map);
    }

}
