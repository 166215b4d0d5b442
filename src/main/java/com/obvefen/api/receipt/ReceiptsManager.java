package com.obvefen.api.receipt;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.receipt.data.Receipt;
import com.obvefen.api.receipt.ui.ReceiptActivity;
import com.obvefen.core.SessionContext;
import com.obvefen.core.controller.ManagerBase;
import com.obvefen.core.receipt.ReceiptsController;
import com.obvefen.core.receipt.ReceiptsController.FromReceiptController;
import com.obvefen.net.http.HttpClient;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Manages receipt uploads and receipt fetching, and forwards the results to the registered
 * {@link ReceiptsListener}. The instance has to be obtained from ObveFen.
 */

public class ReceiptsManager extends ManagerBase implements FromReceiptController {
    private static final String TAG = "ObveFen.Receipt";
    public static final String RECEIPT_ONPROGRESS_INTENT = "receipt_progress";
    public static final String RECEIPT_ONUPLOADED_INTENT = "receipt_uploaded";
    public static final String RECEIPT_IMAGE_COUNT = "image_count";
    public static final String RECEIPT_ATTRIBUTE_TITLE = "title";
    public static final String RECEIPT_ATTRIBUTE_DESCRIPTION = "description";

    private final ReceiptsController _receiptController;

    /**
     * A null session throws, so every manager built here holds a controller. Instances are meant
     * to come from ObveFen, which supplies the session.
     */
    public ReceiptsManager(SessionContext sess){
        if (null == sess) {
            _receiptController = null;
            throw new IllegalStateException("Can't call constructor.  Get from ObveFen");
        }
        _receiptController = new ReceiptsController(this);
    }

    /**
     * There is no null guard here, unlike the methods below; the controller is always set once the
     * constructor returns.
     */
    public void setHttpClient(HttpClient httpClient){
        _receiptController.setHttpClient(httpClient);
    }

    /**
     * Open the upload receipt activity. The upload status is reported to the registered ReceiptsListener.
     *
     * @param parent activity
     *
     * @param placementID the placementID that this purchase is associated with.
     *
     * @param requestID the request ID passed on to the activity.
     *
     * @param receiptAttributes Purchase attributes that would be associated with this purchase.
     *                    <p>-- RECEIPT_ATTRIBUTE_TITLE: used to specify the receipt's title<br/>
	 				 *-- RECEIPT_ATTRIBUTE_DESCRIPTION: used to specify the receipt's additional descriptions <br/></p>
     */
    public void startUploadReceiptActivity(Activity parent, final String placementID , final String requestID ,final Map<String, String> receiptAttributes){
        // The last flag is true, so the upload status is reported to the registered
        // ReceiptsListener. The variant below passes false.
        SessionContext.getInstance().startReceiptActivity(parent, placementID, requestID, receiptAttributes, true, true);
    }

    /**
     * Open the upload receipt activity without notifying the registered listener of the upload status.
     *
     * @param parent  activity
     *
     * @param placementID the placementID that this purchase is associated with.
     *
     * @param requestID the request ID passed on to the activity.
     *
     * @param receiptAttributes Purchase attributes that would be associated with this purchase.
     *                    <p>-- RECEIPT_ATTRIBUTE_TITLE: used to specify the receipt's title<br/>
     *				  -- RECEIPT_ATTRIBUTE_DESCRIPTION: used to specify the receipt's additional descriptions <br/></p>
     */
    public void startUploadReceiptActivityWithoutListener(Activity parent, final String placementID , final String requestID , final Map<String, String> receiptAttributes){
        SessionContext.getInstance().startReceiptActivity(parent, placementID, requestID, receiptAttributes, true, false);
    }

    /**
     * To set any color on the Activity
     *
     * @param background Background Color for the upload receipt activity.
     * @param title_bar Title Bar Color for the upload receipt activity.
     * @param button Button Color for the upload receipt activity.
     * @param button_text Button Text Color for the upload receipt activity.
     * @param accent Accent Color for the upload receipt activity.
     */
    public void setUploadReceiptActivityColors(String background, String title_bar,String button, String button_text,String accent) {
        // Colors are set on the activity class rather than on this manager, so they apply to every
        // upload activity opened afterwards.
        ReceiptActivity.setUploadReceiptActivityColors(background, title_bar, button, button_text, accent);
    }

    /**
     * Upload one or more images.
     *
     * @param imageUris     list of uri of images, it cannot be null. If it is null or the uris
     *                      are not valid, nothing is uploaded.
     * @param titles        passed on to the receipt controller with the upload.
     * @param placementID   it can be null.
     * @param receiptAttributes JSON object with attributes associated with this purchase.
     *                    <p>-- RECEIPT_ATTRIBUTE_TITLE: used to specify the receipt's title<br/>
     * 				  -- RECEIPT_ATTRIBUTE_DESCRIPTION: used to specify the receipt's additional descriptions <br/></p>
     * @param backtracking  whether a failed upload is kept for retrying.
     *                    
     * @return A task token to identify this upload task, or null if the upload could not be started.
     */
    public String uploadReceiptImages(final List<Uri> imageUris, final String titles, final String placementID, final JSONObject receiptAttributes, final boolean backtracking) {
        // A failure here returns null rather than throwing, so callers must check for a null
        // token.
        if (_receiptController == null) {
            Log.e(TAG,"Failed! Please make sure to get receipts manager from ObveFen class.");
            return null;
        }
        // A null list is rejected before checkUris is called. If any uri fails the check, nothing
        // is uploaded.
        if (imageUris == null || !_receiptController.checkUris(imageUris)) {
            Log.e(TAG,"Failed! Please make sure to provide valid uris.");
            return null;
        }
        // The upload type is fixed to "receipt". Titles are passed before the uris, which is not
        // the order of this method's parameters.
        return _receiptController.uploadReceiptImages("receipt", titles, imageUris, placementID, receiptAttributes, backtracking);
    }

    /**
     * Get a unmodifiable list of all receipts
     * 
     * @return a list of all receipts
     */
    public List<Receipt> getReceipts() {
        if (_receiptController == null) {
            Log.e(TAG,"Failed! Please make sure to get receipts manager from ObveFen class.");
            return null;
        }
        // This is a read-only view. Edits through it throw UnsupportedOperationException, and
        // changes to the backing list show through it.
        return Collections.unmodifiableList(_receiptController.getReceipts());
    }

    /**
     * Fetch receipts according to the page and page size.
     *
     * @param page   page to fetch
     * @param limit  page size
     *
     * @return true if success
     */
    public boolean fetchReceipts(final int page, final int limit){
        if (_receiptController == null) {
            Log.e(TAG,"Failed! Please make sure to get receipts manager from ObveFen class.");
            return false;
        }
        // True only means the request was handed to the controller. The receipts arrive later
        // through onReceiptsFetched, and errors through onFailure.
        _receiptController.fetchReceipts(limit, page);
        return true;
    }

    /**
     * Fetch receipts with page and page size both set to 0
     * 
     *
     * @return true if success
     */
    public boolean fetchReceipts(){
        if (_receiptController == null) {
            Log.e(TAG,"Failed! Please make sure to get receipts manager from ObveFen class.");
            return false;
        }
        // Page and limit of 0 are passed unchanged; how the controller treats 0 is decided there.
        return fetchReceipts(0, 0);
    }

    /**
	 * Check if there are incomplete receipts
	 * 
	 * @return true if there are receipts with incomplete state
	 * 
	 * @see com.obvefen.api.receipt.data.ImageValidation.ReceiptStatus
	 */
	public boolean hasIncompleteReceipts() {
    	if (_receiptController == null) {
            Log.e(TAG,"Failed! Please make sure to get receipts manager from ObveFen class.");
            return false;
        }
		return _receiptController.hasIncompleteReceipts();
	}

    /**
     * Get the list of all upload tokens for incomplete receipts
     *
     * @param backtracking  passed on to the receipt controller
     * @return list of tokens for incomplete receipts
     *
     * @see com.obvefen.api.receipt.data.ImageValidation.ReceiptStatus
     */
    public List<String> getIncompleteReceiptsUploadIDs(boolean backtracking) {
        if (_receiptController == null) {
            Log.e(TAG,"Failed! Please make sure to get receipts manager from ObveFen class.");
            return null;
        }
        return _receiptController.getIncompleteReceiptsUploadIDs(backtracking);
    }

    /**
	 * Get the list of all upload tokens for incomplete receipts
	 * 
	 * @return list of tokens for incomplete receipts
	 * 
	 * @see com.obvefen.api.receipt.data.ImageValidation.ReceiptStatus
	 */
	public List<String> getIncompleteReceiptsUploadIDs() {
		// Uses backtracking = false.
		return getIncompleteReceiptsUploadIDs(false);
	}

	/**
	 * Remove all incomplete receipt uploads, without re-uploading them
	 * 
	 * @return true if the request was passed on
	 * @see com.obvefen.api.receipt.data.ImageValidation.ReceiptStatus
	 * @see #uploadIncompleteReceipt(String, boolean)
	 */
	public boolean cleanOutIncompleteReceiptUploads(){
        if (_receiptController == null) {
            Log.e(TAG,"Failed! Please make sure to get receipts manager from ObveFen class.");
            return false;
        }
		_receiptController.cleanOutIncompleteReceiptUploads();
		return true;
	}
	
	/**
	 * Remove a specific incomplete receipt upload, without re-uploading it
     * 
     * @param uploadToken the token identifying the receipt you wish to remove
     * @return true if the request was passed on
     * @see com.obvefen.api.receipt.data.ImageValidation.ReceiptStatus
     * @see #uploadIncompleteReceipt(String, boolean)
     */
    public boolean cleanOutIncompleteReceiptUpload(final String uploadToken) {
        if (_receiptController == null) {
            Log.e(TAG, "Failed! Please make sure to get receipts manager from ObveFen class.");
            return false;
        }
        _receiptController.cleanOutIncompleteReceiptUpload(uploadToken);
        return true;
    }
	
	/**
	 * Upload an incomplete receipt by providing it's associated upload token.    	
     * You can access incomplete receipts by using the 
     * {@link #getIncompleteReceiptsUploadIDs(boolean)} method.
	 * 
	 * @param receiptToken           incomplete receipt token; if null, the oldest incomplete
	 *                               receipt is used
	 * @param backtracking           passed on to the receipt controller
	 * @return true if the request was successful, false otherwise
	 * 
	 * @see com.obvefen.api.receipt.data.ImageValidation.ReceiptStatus
	 */
	public boolean uploadIncompleteReceipt(final String receiptToken, boolean backtracking) {
        if (_receiptController == null) {
            Log.e(TAG,"Failed! Please make sure to get receipts manager from ObveFen class.");
            return false;
        }
		// A null token falls back to the controller's oldest incomplete receipt. If none exists,
		// this logs and returns false without contacting the controller.
		String oldest = receiptToken != null? receiptToken:_receiptController.getOldestReceipt();
		if (oldest == null){
			Log.e(TAG,"Incomplete receipt not found!");
			return false;
		}
		return _receiptController.uploadIncompleteReceipt(oldest, backtracking);
	}

	/******************************************************************************/
    /*************************** FromReceiptController *****************************/

    @Override
    public void onReceiptsFetched(final List<Receipt> receipts){
        // Callbacks are posted to the handler, so the listener runs on the handler's thread rather
        // than the controller's. The listener is looked up when the runnable runs, not when it is
        // posted. A listener that is cleared in between is skipped, and the result is dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Both the holder and its target can be null. The registered listener must
                // implement ReceiptsListener, or the cast throws.
                if (_developerListener != null && _developerListener.get() != null) {
                    ((ReceiptsListener) _developerListener.get()).onReceiptsFetched(Collections.unmodifiableList(receipts));
                }
            }
        });
    }

    @Override
    public void onReceiptsUploaded(final Receipt receipt){
        // The controller's onReceiptsUploaded is forwarded to the listener's singular
        // onReceiptUploaded.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (_developerListener != null && _developerListener.get() != null) {
                    ((ReceiptsListener) _developerListener.get()).onReceiptUploaded(receipt);
                }
            }
        });
    }

    @Override
    public void onProgress(final Receipt receipt){
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (_developerListener != null && _developerListener.get() != null) {
                    ((ReceiptsListener) _developerListener.get()).onProgress(receipt);
                }
            }
        });
    }

    @Override
    public void onFailure(final ObveFenError error){
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (_developerListener != null && _developerListener.get() != null) {
                    ((ReceiptsListener) _developerListener.get()).onFailure(error);
                }
            }
        });
    }

}
