package com.obvefen.api.receipt;

import com.obvefen.api.ObveFenError;
import com.obvefen.api.receipt.data.Receipt;
import com.obvefen.core.controller.DeveloperListener;

import java.util.List;

/**
 * A receipt listener will allow receiving receipt processing status updates in
 * the host application
 * 
 * @see ReceiptsManager
 */
public interface ReceiptsListener extends DeveloperListener {
	
	/**
	 * Will be called when the progress for a given receipt is updated
	 * 
	 * @param receipt Receipt for which the progress was updated
	 */
	public void onProgress(Receipt receipt);
	
	/**
	 * Will be called when the list of receipts has been fetched
	 * 
	 * @param receipts Receipts list
	 */
	public void onReceiptsFetched(List<Receipt> receipts);
	
	/**
	 * Will be called when a receipt has been uploaded
	 * 
	 * @param receipt Receipt data object
	 */
	public void onReceiptUploaded(Receipt receipt);
	
	/**
	 * Called if any error occured
	 * 
	 * @param error Error object
	 */
	public void onFailure(ObveFenError error);
	
}
