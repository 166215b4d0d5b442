/*
 * Uploads a group of receipt images to an image-validation service one image per request, and
 * fetches the user's list of receipts. A pending upload is kept as a JSON Store in a
 * SharedPreferences file, so it can be resumed later. uploadReceiptImages saves a Store and posts
 * its first image. onComplete passes each reply to handleUploads, which records the server's
 * receipt ID, drops the confirmed images from the Store, and then either posts the next image as
 * UPLOAD_CONTINUE or deletes the Store and reports completion. The shared receiptId field carries
 * the server ID from uploadReceipts and handleUploads into baseURL, which needs it to build the
 * continue URL.
 */
package com.obvefen.core.receipt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.obvefen.api.ObveFenError;
import com.obvefen.api.receipt.data.ImageValidation;
import com.obvefen.api.receipt.data.Receipt;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.core.SessionContext;
import com.obvefen.core.receipt.data.CoreImageValidation;
import com.obvefen.core.receipt.data.CoreReceipt;
import com.obvefen.core.receipt.data.requests.ImageRequest;
import com.obvefen.core.receipt.data.requests.ImageValidationRequest;
import com.obvefen.core.receipt.data.requests.ImageValidationRequest$Builder;
import com.obvefen.core.receipt.data.results.ReceiptResult;
import com.obvefen.net.http.HttpClient;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.ParamsProvider;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.RequestProcessor;
import com.obvefen.net.request.UrlBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ReceiptsController extends BaseController {

    private static final String TAG = "ObveFen.Receipt";
    /**
     * Name of the SharedPreferences file that holds one JSON entry per pending upload group.
     */
    private static final String RECEIPT_URIS_FILE = "com.obvefen.receipts.uris";
    /**
     * Holds the receipts from the last successful fetch. getReceipts clears it when the user has
     * changed, and each fetch replaces it with a new list.
     */
    List<Receipt> _latestReceipts = new ArrayList<Receipt>();
    protected Gson _gson = new Gson();
    /**
     * Server ID of the receipt being uploaded. baseURL reads it to build the UPLOAD_CONTINUE path,
     * so it must be set before each continue post.
     */
    private String receiptId = "";
    private final RequestProcessor _requestProcessor;

    public ReceiptsController(@NonNull ManagerListener managerListener) {
        super(managerListener);
        _requestProcessor = RequestProcessor.createInstance();
        // Registers this instance with the processor, so the callbacks for requests posted under
        // this class (baseURL, onComplete, onRequestFailed) reach it.
        _requestProcessor.registerCallback(this.getClass(), this);
        _requestProcessor.setRetryPolicy(100L, 0);
    }

    /**
     * Returns true only if every URI opens for reading through the content resolver, and stops at
     * the first one that throws. A null descriptor also fails, because close then throws. An empty
     * list passes.
     */
    public boolean checkUris(List<Uri> uris) {
        boolean passing = true;

        Context context = SessionContext.getInstance().getContext();
        for (Uri uri : uris) {
            try {
                AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                afd.close();
            } catch (Exception e) {
                passing = false;
                break;
            }
        }


        return passing;
    }

    public void fetchReceipts(int limit, int page) {

        // The query string comes from FetchReceiptRequest, and the reply reaches onComplete as
        // FETCH_LIST.
        RequestProcessor.getInstance().get(RECEIPT_KINDS.FETCH_LIST, this.getClass(), new FetchReceiptRequest(limit, page));
    }

    /**
     * Returns the live list rather than a copy. It is emptied first if userIsChanged reports a
     * different user.
     */
    public List<Receipt> getReceipts() {
        if (userIsChanged()) {
            _latestReceipts.clear();
        }

        return _latestReceipts;
    }


    /**
     * Returns the new group ID that tracks this upload. For a null or empty URI list it persists
     * nothing, notifies the listener of a failure and returns null.
     */
    public String uploadReceiptImages(@NonNull String validationType,
                                      @NonNull String campaignID,
                                      List<Uri> uris,
                                      @NonNull String placementID,
                                      JSONObject data,
                                      boolean removeOnFailure) {
        String imageGroupID;


        if (uris != null && !uris.isEmpty()) {
            imageGroupID = UUID.randomUUID().toString();
            Log.d("URI", "GroupID: " + imageGroupID);
            // The Store records count as uris.size(), and each URI gets an Item with a fresh
            // random ID.
            Preferences.Store store = Preferences.newStore(validationType, campaignID, uris, placementID, imageGroupID, removeOnFailure);
            // Kept with the upload, so a resumed upload still sends the receipt's attributes.
            store.data = data != null ? data.toString() : null;
            // The Store is saved before anything is posted, so a failed or interrupted upload
            // leaves an entry that can be resumed.
            Preferences.save(store);

            // Posts only the first image; handleUploads posts each later one after the previous
            // reply.
            uploadReceipts(store.groupID, data, removeOnFailure);
            
        } else {
            if (Log.isLoggable(TAG, Log.DEBUG))
                Log.d(TAG, "Image list is null/empty! Image uploading canceled.");

            if (_managerListener != null && _managerListener.get() != null) {
                _managerListener.get().onFailure(new ObveFenError(ObveFenError.Type.Unknown, "No Bitmaps Submitted"));
            }
            imageGroupID = null;
        }

        return imageGroupID;
    }

    /**
     * Posting is asynchronous and this returns true in every case; the outcome arrives in
     * onComplete or onRequestFailed.
     */
    @Override
    protected boolean postHttp(RequestKind kind, Object imageRequest) {
        _requestProcessor.post(kind, this.getClass(), imageRequest);
        return true;
    }

    @Override
    public void baseURL(UrlBuilder builder) {
        // For UPLOAD_CONTINUE the receipt ID goes into the path, e.g. receiptId "abc" gives
        // ":host/api/v1/apps/:appid/image_validations/abc/images". FETCH_LIST and UPLOAD share the
        // base path, and the ":host" and ":appid" placeholders are left in the string.
        builder.withUrl(builder.getKind().equals(RECEIPT_KINDS.UPLOAD_CONTINUE) ? String.format(":host/api/v1/apps/:appid/image_validations/%s/images", receiptId) :
                builder.getKind().equals(RECEIPT_KINDS.FETCH_LIST) ? ":host/api/v1/apps/:appid/image_validations" : ":host/api/v1/apps/:appid/image_validations");

    }

    /**
     * Routes each reply by request kind. If no listener is present the reply is dropped, and any
     * exception thrown by a handler becomes a generic failure.
     */
    @Override
    public void onComplete(RequestKind kind, HttpResponse response, Throwable throwable, int status, Map<String, List<String>> headers) {
        FromReceiptController controller = null;
        if (_managerListener != null && _managerListener.get() != null) {
            controller = (FromReceiptController) _managerListener.get();
        }

        if (controller != null) {
            try {
                if (kind.equals(RECEIPT_KINDS.FETCH_LIST)) {
                    handleFetchedReceipts(response, controller);
                } else if (kind.equals(RECEIPT_KINDS.UPLOAD) ||
                        kind.equals(RECEIPT_KINDS.UPLOAD_CONTINUE)) {
                    handleUploads(response, controller);
                }
            } catch (Exception e) {
                controller.onFailure(new ObveFenError("Receipt Response Failed"));
            }
        }
    }

    private void handleUploads(HttpResponse response, FromReceiptController controller) {
        Map result;
        try {
            // The body is parsed into an untyped Map. A null result, such as from an empty body,
            // is reported as malformed JSON.
            result = _gson.fromJson(response.getBody(), Map.class);
            if (result == null) {
                controller.onFailure(new ObveFenError(String.format(Locale.getDefault(),
                        "Malformed Json returned: [%s]", response.getBody())));
                return;
            }
            Response reply = new Response(result);
            if (!reply.isOk()) {
                // A reply that isn't ok becomes a ServerError whose code, message and raw map come
                // from the server's error fields.
                Errors errors = new Errors(reply.error, reply.errors);
                controller.onFailure(new ObveFenError(ObveFenError.Type.ServerError, errors.getCode(), errors.getMessage(), errors.getRaw()));
                return;
            }
        } catch (Throwable t) {
            Log.e(TAG, "Issue with JSON: " + response.getBody(), t);
            controller.onFailure(new ObveFenError(String.format(Locale.getDefault(), "Malformed Json returned: [%s]", response.getBody())));
            return;
        }

        ReceiptResult receiptResult = ReceiptResult.make(result);
        if (receiptResult == null) {
            controller.onFailure(new ObveFenError(String.format("Didn't get a Result: %s", response.getBody())));
            return;
        }

        // The single image validation in the result is cast to the core type and wrapped as a
        // Receipt; an INVALID status ends the upload with a failure.
        Receipt receipt = CoreReceipt.upCast((CoreImageValidation) receiptResult.getImageValidation());
        if (receipt == null || receipt.getStatus() == ImageValidation.ReceiptStatus.INVALID) {
            controller.onFailure(new ObveFenError(String.format("INVALID Receipt returned: %s", response.getBody())));
            return;
        }
        // Stored here so the next UPLOAD_CONTINUE URL points at this receipt.
        receiptId = receipt.getID();
        // The Store is found through the group ID echoed by the server; if none matches, the reply
        // is rejected.
        Preferences.Store store = Preferences.loadByGroupID(receipt.getGroupID());
        if (store == null) {
            controller.onFailure(new ObveFenError(ObveFenError.Type.ServerError, null, "Receipt that was initiated doesn't match return from server", null));
            return;
        }
        store.receiptID = receiptId;

        // At least one returned image ID must match a pending Item. Otherwise the reply fails and
        // the Store is not saved.
        if (store.getAnyImage(receipt.allImageIDs()) == null) {
            controller.onFailure(new ObveFenError(ObveFenError.Type.ServerError, null, "Received back an invalid image ID", null));
            return;
        }
        // Every confirmed item is dropped and the shortened Store is persisted, so a resume skips
        // these images.
        store.removeForImageIDs(receipt.allImageIDs());
        Preferences.save(store);


        // INCOMPLETE means the server expects more images. Progress is reported as count minus
        // remaining, e.g. 3 images with 1 left gives 2. Passing false here also resets the Store's
        // removeOnFailure to false through uploadReceipts.
        if (receipt.getStatus().equals(ImageValidation.ReceiptStatus.INCOMPLETE)) {
            if (store.hasMoreUris()) {

                reportProgress(controller, receipt, store.getCount() - store.urisLeftCount());
                uploadIncompleteReceipt(store.getGroupID(), false);


            } else {
                controller.onFailure(new ObveFenError(ObveFenError.Type.ServerError, null, "Illegal State: State is INCOMPLETE and has not URIs", null));
            }
        } else {

            // Any other valid status finishes the group: the Store is deleted, and progress
            // reports the full count before the upload is reported.
            Preferences.remove(store);
            reportProgress(controller, receipt, store.getCount());
            reportUploaded(controller, receipt);
        }

    }

    /**
     * The listener is told first, then a local broadcast "receipt_uploaded" goes out with no
     * extras.
     */
    private void reportUploaded(FromReceiptController controller, Receipt receipt) {
        controller.onReceiptsUploaded(receipt);
        Intent localIntent = new Intent("receipt_uploaded");
        LocalBroadcastManager.getInstance(SessionContext.getInstance().getContext()).sendBroadcast(localIntent);
    }

    /**
     * The "image_count" extra is sent as a String, not an int.
     */
    private void reportProgress(FromReceiptController controller, Receipt receipt, int countUploaded) {
        controller.onProgress(receipt);
        Intent localIntent = new Intent("receipt_progress");
        localIntent.putExtra("image_count", "" + countUploaded);
        LocalBroadcastManager.getInstance(SessionContext.getInstance().getContext()).sendBroadcast(localIntent);
    }

    /**
     * A null parse and a reply that isn't ok both report the raw body. A result that can't be
     * built is reported with the server's error fields.
     */
    private void handleFetchedReceipts(HttpResponse response, FromReceiptController controller) {
        Map receipts = _gson.fromJson(response.getBody(), Map.class);
        if (receipts == null) {
            controller.onFailure(new ObveFenError(String.format(Locale.getDefault(), "Malformed Json returned: [%s]", response.getBody())));
            return;
        }

        Response reply = new Response(receipts);
        if (!reply.isOk()) {
            controller.onFailure(new ObveFenError(String.format("Didn't get a Result: %s", response.getBody())));
            return;
        }

        ReceiptResult receiptResult = ReceiptResult.make(receipts);
        if (receiptResult == null) {
            Errors errors = new Errors(reply.error, reply.errors);
            controller.onFailure(new ObveFenError(ObveFenError.Type.ServerError, errors.getCode(), errors.getMessage(), errors.getRaw()));
            return;
        }

        // updateUserID runs before the list is replaced, pairing with the userIsChanged check in
        // getReceipts.
        updateUserID();
        // A new list is built, so a list returned earlier by getReceipts is not changed.
        _latestReceipts = new ArrayList<Receipt>();
        for (ImageValidation imageValidation : receiptResult.getImageValidations()) {
            CoreReceipt receipt = CoreReceipt.upCast((CoreImageValidation) imageValidation);
            _latestReceipts.add(receipt);
        }

        controller.onReceiptsFetched(_latestReceipts);
    }

    /**
     * The request object is either a group ID String, passed from uploadReceipts' catch, or an
     * ImageValidationRequest. For any other type, such as ImageRequest, no Store is looked up.
     */
    @Override
    public void onRequestFailed(ObveFenError error, Object requestObject) {
        FromReceiptController controller = null;

        if (requestObject != null) {
            String groupID = null;
            if (requestObject instanceof String) {
                groupID = (String) requestObject;
            } else if (requestObject instanceof ImageValidationRequest) {
                groupID = ((ImageValidationRequest) requestObject).getImageValidation().getGroupID();
            }

            if (groupID != null) {
                Preferences.Store store = Preferences.loadByGroupID(groupID);
                // The pending Store is deleted only when its removeOnFailure flag is set;
                // otherwise it stays for a later resume.
                if (store != null && store.removeOnFailure) {
                    Preferences.remove(store);
                }
            }
        }

        if (_managerListener != null && _managerListener.get() != null) {
            controller = (FromReceiptController) _managerListener.get();
        }

        if (controller != null) {
            controller.onFailure(error);
        }
    }

    /**
     * Returns true for every response, whatever its status or error.
     */
    @Override
    public boolean isCompleteOk(RequestKind kind, HttpResponse response, Throwable throwable, int status, Map<String, List<String>> headers) {
        return true;
    }

    /**
     * Only the current user's oldest store is considered.
     */
    public boolean hasIncompleteReceipts() {
        Preferences.Store store = Preferences.loadOldest();
        // A Store with no items left counts as not incomplete.
        return store != null ? store.hasMoreUris() : false;
    }

    public List<String> getIncompleteReceiptsUploadIDs(boolean shouldDeleteOtherUser) {
        return Preferences.getIncompleteGroupIDs(shouldDeleteOtherUser);
    }

    /**
     * Clears every Store in the file, including those of other users.
     */
    public void cleanOutIncompleteReceiptUploads() {
        Preferences.removeAll();
    }

    public void cleanOutIncompleteReceiptUpload(String id) {
        if (id != null) {
            Preferences.Store store = Preferences.loadByGroupID(id);
            if (store != null) {
                Preferences.remove(store);
            }
        }
    }

    public String getOldestReceipt() {
        Preferences.Store store = Preferences.loadOldest();
        return store != null ? store.getGroupID() : null;
    }

    /**
     * Resumes the group with the given ID; a null ID falls back to the current user's oldest
     * Store. No data is passed, so the data saved in the Store is used.
     */
    public boolean uploadIncompleteReceipt(String id, boolean removeOnFailure) {

        return uploadReceipts(id, null, removeOnFailure);
    }


    /**
     * Returns false only when no Store is found or building the request throws. It returns true
     * when nothing was left to post.
     */
    private boolean uploadReceipts(String identifier, JSONObject data, boolean removeOnFailure) {
        boolean success;
        Preferences.Store store = null;


        if (identifier != null) {
            store = Preferences.loadByGroupID(identifier);
        } else {
            store = Preferences.loadOldest();
        }
        if (store == null) {
            return false;
        }
        // A changed flag is persisted, so onRequestFailed sees the newest choice.
        if (store.removeOnFailure != removeOnFailure) {
            store.removeOnFailure = removeOnFailure;
            Preferences.save(store);
        }
        // Set before posting so baseURL builds the continue URL for this Store. A null or empty ID
        // means the first request has not yet succeeded.
        receiptId = store.receiptID;

        try {
            if (store.hasMoreUris()) {


                // The first pending item is not removed here. Only handleUploads removes it after
                // the server confirms, so a retry sends the same image again.
                Preferences.Store.Item item = store.getNextItem();

                Object request;
                // Without a receipt ID the server has no receipt yet, so this first request
                // carries the campaign, placement, group and total image count.
                if (store.receiptID == null || store.receiptID.isEmpty()) {
                    ImageValidationRequest$Builder builder = new ImageValidationRequest$Builder().validationType(store.validationType)
                            .campaignId(store.campaignID)
                            .groupID(store.groupID)
                            .placementID(store.placementID)
                            .item(item.id, item.getUri())
                            .imageCount(store.count);
                    // Data passed by the caller wins over the copy saved in the Store.
                    if (data != null) {
                        builder.data(data);
                    } else if (store.data != null) {
                        builder.data(new JSONObject(store.data));
                    }
                    request = builder.build();
                    postHttp(RECEIPT_KINDS.UPLOAD, request);
                } else {
                    if (item != null) {
                        request = new ImageRequest(identifier, item.getID(), item.getUri());
                        postHttp(RECEIPT_KINDS.UPLOAD_CONTINUE, request);
                    }
                }
                Preferences.save(store);
            }

            success = true;
        } catch (Exception ex) {
            // Failures are routed through onRequestFailed with the group ID String, so the Store's
            // removeOnFailure flag applies.
            onRequestFailed(new ObveFenError(ObveFenError.Severity.Hard, ObveFenError.Type.ValidationError, null, "Issue generating Request", ex, null), identifier);
            success = false;
        }
        return success;
    }

    public void setHttpClient(HttpClient httpClient) {
        _requestProcessor.setHttpClient(httpClient);
    }

    /**
     * Wraps the "error" and "errors" maps of a server reply for building an ObveFenError.
     */
    static class Errors {
        private final Map<String, Object> error;
        private final Map<String, Object> errors;

        public Errors(Map<String, Object> error, Map<String, Object> errors) {
            this.error = error;

            this.errors = errors;
        }

        public String getCode() {
            // Uses "code" from the errors map, or "Unknown code" if that map or key is null.
            return this.errors != null && this.errors.get("code") != null ? (String) this.errors.get("code") : "Unknown code";
        }

        /**
         * Looks, in order, for errors.message, then errors.image_validation.images, then
         * errors.image_validation.base. If none is present it returns "UNKNOWN issue".
         */
        public String getMessage() {
            if (this.errors != null) {
                if (this.errors.get("message") != null) {
                    return (String) this.errors.get("message");
                } else if (this.errors.get("image_validation") != null) {
                    if (((Map) this.errors.get("image_validation")).get("images") != null) {
                        return (String) ((Map) this.errors.get("image_validation")).get("images");
                    } else if (((Map) this.errors.get("image_validation")).get("base") != null) {
                        return (String) ((Map) this.errors.get("image_validation")).get("base");
                    }
                }
            }

            return "UNKNOWN issue";

        }

        public Map<String, Object> getRaw() {
            // Prefers the errors map and falls back to error when errors is null.
            return this.errors != null ? errors : error;
        }
    }

    class FetchReceiptRequest implements ParamsProvider {
        private final int limit;
        private final int page;

        public FetchReceiptRequest(int limit, int page) {
            this.limit = limit;
            this.page = page;
        }

        /**
         * For limit 20 and page 2 this gives "limit=20&page=2". A limit of 0 or less gives an
         * empty string whatever the page, and a page of 0 or less is left out.
         */
        @Override
        public String toParams() {
            String extra = "";
            if (this.limit > 0) {
                extra = String.format("limit=%d", this.limit);
                if (this.page > 0) {
                    extra = String.format("%s&page=%d", extra, this.page);
                }

            }
            return extra;
        }
    }

    /**
     * The listener type that the controller casts its manager listener to before every callback.
     */
    public interface FromReceiptController
            extends ManagerListener {
        void onReceiptsFetched(List<Receipt> receipts);

        void onReceiptsUploaded(Receipt receipt);

        void onProgress(Receipt receipt);

    }

    /**
     * Static access to the single preferences file. Each entry's key is a Store's creation time
     * stamp and its value is the Store as JSON.
     */
    static class Preferences {

        /**
         * Initialised when the class loads, so SessionContext must already hold a context by then.
         */
        static SharedPreferences sharedPreferences = SessionContext.getInstance().getContext().getSharedPreferences(RECEIPT_URIS_FILE, Context.MODE_PRIVATE);
        /**
         * One shared editor serves every write, and apply writes asynchronously.
         */
        static SharedPreferences.Editor editor = sharedPreferences.edit();
        /**
         * The pattern puts the most significant fields first, so sorting the keys as strings
         * orders them by creation time.
         */
        private static DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS");

        static Gson _gson = new Gson();

        private Preferences() {
        }

        /**
         * Stamps the new Store with the current time as its key and the current user's ID.
         */
        static Store newStore(String validationType,
                              String campaignID,
                              List<Uri> uris,
                              String placementID,
                              String imageGroupID,
                              boolean removeOnFailure) {
            List<String> imageUris = new ArrayList<>();
            for (Uri uri : uris) {
                imageUris.add(uri.toString());
            }
            String dateStamp = df.format(new Date());
            String userID = SessionContext.getInstance().getUserID();
            return new Store(dateStamp, removeOnFailure, userID, imageGroupID, uris.size(), campaignID, placementID, validationType, imageUris);
        }


        /**
         * Scans every entry, parsing each one, and returns the first Store whose group ID matches,
         * or null if none does.
         */
        public static Store loadByGroupID(String identifier) {
            Store receiptStore = null;
            Map<String, ?> all = sharedPreferences.getAll();

            if (all != null) {
                for (Map.Entry<String, ?> pair : all.entrySet()) {
                    String json = (String) pair.getValue();
                    Store candidate = _gson.fromJson(json, Store.class);
                    if (candidate.getGroupID().equals(identifier)) {
                        Log.d("URI", "Group: " + identifier + " -> " + candidate.getGroupID());
                        receiptStore = candidate;
                        break;
                    }
                }
            }
            if (receiptStore != null) {
                Log.d("URI", "Store Group: " + receiptStore.getGroupID());
                for (Store.Item item : receiptStore.uris) {
                    Log.d("URI", "ID: " + item.id + ", " + item.uri);
                }
            }

            return receiptStore;
        }

        /**
         * Returns the oldest store belonging to the current user, or null when none matches or a
         * load throws.
         */
        static Store loadOldest() {
            Store store = null;
            try {
                Map<String, ?> all = sharedPreferences.getAll();

                if (all != null && all.keySet() != null && all.keySet().size() > 0) {
                    String userID = SessionContext.getInstance().getUserID();

                    // Keys are creation time stamps, so sorted order is oldest first.
                    List<String> keys = new ArrayList<>(all.keySet());
                    Collections.sort(keys);
                    for (String key : keys) {

                        String json = (String) all.get(key);
                        Store candidate = _gson.fromJson(json, Store.class);


                        // Stores with a null user ID are skipped, and so is every Store when no
                        // user ID is set.
                        if (candidate.getUserID() != null && userID != null) {
                            if (candidate.getUserID().equals(userID)) {
                                store = candidate;
                                Log.d("URI", "oldest: -> " + store.getGroupID());
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                Log.d(TAG, "Issue loading from Preferences", th);

            }

            return store;

        }

        /**
         * Returns the current user's group IDs, oldest first. Entries of other users, or with a
         * null user, are removed only when shouldDeleteOtherUser is true.
         */
        public static List<String> getIncompleteGroupIDs(boolean shouldDeleteOtherUser) {
            List<String> imageGroupIDs = new ArrayList<>();

            try {
                Map<String, ?> all = sharedPreferences.getAll();

                if (all != null && all.keySet() != null && all.keySet().size() > 0) {
                    List<String> keys = new ArrayList<>(all.keySet());
                    Collections.sort(keys);
                    String userID = SessionContext.getInstance().getUserID();
                    for (String key : keys) {
                        String json = (String) all.get(key);
                        Store store = _gson.fromJson(json, Store.class);

                        // Iteration runs over a sorted copy of the keys, so removing an entry here
                        // does not disturb the loop.
                        if (store.getUserID() != null && userID != null && store.getUserID().equals(userID)) {
                            imageGroupIDs.add(store.getGroupID());
                        } else {
                            if (shouldDeleteOtherUser) {
                                remove(store);
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
                Log.d(TAG, "Issue loading from Preferences", throwable);
            }

            return imageGroupIDs;
        }

        /**
         * Deletes the entry keyed by the Store's creation time stamp.
         */
        public static void remove(Store store) {
            editor.remove(store.createTimeStamp);
            editor.apply();
        }

        static void save(Store store) {
            String json = _gson.toJson(store);
            editor.putString(store.createTimeStamp, json);
            editor.apply();
        }

        public static void removeAll() {
            editor.clear();
            editor.apply();
        }

        /**
         * Serialized whole with Gson. uris holds only the images still pending, while count keeps
         * the original total.
         */
        static class Store {
            final String userID;
            final String createTimeStamp;
            final String groupID;
            final int count;
            final String placementID;
            final String campaignID;
            final String validationType;
            boolean removeOnFailure;
            String receiptID;
            /**
             * The receipt's attributes as JSON text, sent with the first image.
             */
            String data;
            final List<Item> uris;

            public Store(String createTimeStamp,
                         boolean removeOnFailure,
                         String userID,
                         String imageGroupID,
                         int count,
                         String campaignID,
                         String placementID,
                         String validationType,
                         List<String> uris) {
                this.createTimeStamp = createTimeStamp;
                this.removeOnFailure = removeOnFailure;
                this.userID = userID;
                this.groupID = imageGroupID;
                this.count = count;
                this.campaignID = campaignID;
                this.placementID = placementID;
                this.validationType = validationType;
                this.uris = new ArrayList<>();
                for (String uri : uris) {
                    this.uris.add(new Item(uri));
                }
            }

            boolean hasMoreUris() {
                return !uris.isEmpty();
            }

            /**
             * Returns the oldest pending item. It throws on an empty list, so callers check
             * hasMoreUris first.
             */
            Item getNextItem() {
                return uris.get(0);
            }

            /**
             * Returns the first pending item whose ID is in the list, or null if none matches.
             */
            public Item getAnyImage(List<String> imageIDs) {
                Item image = null;
                for (Item item : uris) {
                    Log.d("URI", "Image: " + item.id);
                    if (imageIDs.contains(item.getID())) {
                        image = item;
                        break;
                    }
                }
                return image;
            }

            /**
             * For each ID, removes the first pending item with that ID; IDs that match nothing are
             * ignored.
             */
            public void removeForImageIDs(List<String> imageIDs) {


                for (String id : imageIDs) {
                    Log.d("URI", "Image: " + id);
                    for (int i = 0; i < uris.size(); i++) {
                        Log.d("URI", "-> " + uris.get(i).id);
                        if (uris.get(i).id.equals(id)) {
                            uris.remove(i);
                            break;
                        }
                    }
                }
            }

            int getCount() {
                return count;
            }

            int urisLeftCount() {
                return uris.size();
            }

            public String getGroupID() {
                return groupID;
            }

            public String getUserID() {
                return userID;
            }

            /**
             * The ID is "SM" plus a random UUID, made once when the Store is created and persisted
             * with it, so it stays the same across resumes. handleUploads matches it against the
             * image IDs in the server's reply.
             */
            static class Item {
                final String id;
                final String uri;

                public Item(String uri) {
                    this.id = "SM" + UUID.randomUUID().toString();
                    this.uri = uri;
                    Log.d("URI", "ID: " + id + ", URI: " + uri);
                }

                Uri getUri() {
                    return uri != null ? Uri.parse(uri) : null;
                }

                public String getID() {
                    return id;
                }
            }
        }
    }

    /**
     * The kind picks the URL in baseURL and the handler in onComplete.
     */
    enum RECEIPT_KINDS implements RequestKind {

        FETCH_LIST,
        UPLOAD,
        UPLOAD_CONTINUE
    }
}
