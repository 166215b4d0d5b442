package com.obvefen.api.receipt.data;

import java.util.List;

/**
 * Represent one image validation request
 */
public interface ImageValidation {

    /**
     * Get the ID if this image validation request
     *
     * @return ID of this image validation request
     */
    public String getID();

    /**
     * Get the ID if user who issues this image validation request
     *
     * @return ID of user who issues this image validation request
     */
    public String getUserID();

    /**
     * Get the placement ID associated with this image validation request
     *
     * @return placement ID associated with this image validation request
     */
    public String getPlacementID();

    /**
     * Get the last time that this receipt status is updated
     *
     * @return the last update time of this receipt
     */
    public String getUpdatedTime();

    /**
     * Get the created time of this receipt
     *
     * @return the created time of this receipt
     */
    public String getCreatedTime();

    /**
     * Get the image count
     *
     * @return the image count
     */
    public int getImageCount();

    /**
     * Get all image IDs in order
     *
     * @return list of image IDs in order
     */
    public List<String> allImageIDs();

    /**
     * Get all image URLs
     *
     * @return Img Url in list
     */
    public List<String> getImageURLs();

    /**
     * Get the campaign ID associated with this receipt
     *
     * @return campaign ID associated with this receipt
     */
    public String getCampaignID();

    /**
     * Get the receipt status
     *
     * @return receipt status of this image validation request
     */
    public ReceiptStatus getStatus();

    /**
     * Get receipt status text
     *
     * @return receipt status text
     */
    public String getStatusText();

    /**
     * Get gorup ID
     *
     * @return group ID of this receipt
     */
    public String getGroupID();

    /**
     * Represent the status of the receipt 
     */
    public static enum ReceiptStatus {
    	
    	/** Receipt is valid */
    	VALID,
    	
    	/** Receipt is waiting to be processed */
    	PENDING,
    	
    	/** Receipt is invalid */
    	INVALID,
    	
    	/** Receipt is incomplete */
    	INCOMPLETE,
    	
    	/** Receipt state is unknown */
    	UNKNOWN
    	
    }
}
