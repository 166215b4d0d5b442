package com.obvefen.api.receipt.data;

import java.util.List;

/**
 * Represent one receipt 
 */
public interface Receipt extends ImageValidation {

	/**
	 * Get the receipt invalid code in receipt validation.
	 *
	 * @return invalid code
	 */
	public String getInvalidCode();

    /**
     * Get the invalid description for this receipt validation.
     *
     * @return invalid Reason
     */
    public String getInvalidReason();

    /**
     * Get the issue date of receipt
     *
     * @return purchase issue date of receipt
     */
    public String getReceiptDate();

    /**
     * Get the store name of receipt.
     *
     * @return store name of receipt
     */
    public String getStoreName();

	/**
	 * Get the list of information can be retrieved out of one receipt
	 * 
	 * @return all items in one receipt 
	 */
	public List<ReceiptResult> getResults();
	
}
