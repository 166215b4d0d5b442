/*
 * Collects the settings for an image validation request through chained setters that each store
 * one value and return this. build hands the builder to ImageValidationRequest, whose
 * CoreImageValidation reads these public fields directly. Unset strings stay null, the image count
 * stays 0, and a null payload is later replaced by an empty JSON object.
 */
package com.obvefen.core.receipt.data.requests;

import android.net.Uri;

import org.json.JSONObject;

public class ImageValidationRequest$Builder {
    public String _validationType;
    public String _campaignId;
    public String _placementId;
    public String _groupId;
    public int _imageCount;

    public Uri _uri;
    public JSONObject _data;
    public String _imageID;

    public ImageValidationRequest$Builder validationType(final String validationType) {
        _validationType = validationType;
        return this;
    }

    public ImageValidationRequest$Builder campaignId(final String campaignId) {
        _campaignId = campaignId;
        return this;
    }

    public ImageValidationRequest$Builder placementID(final String placementId) {
        _placementId = placementId;
        return this;
    }

    public ImageValidationRequest$Builder groupID(final String groupID) {
        _groupId = groupID;
        return this;
    }


    public ImageValidationRequest$Builder imageCount(final int imageCount) {
        _imageCount = imageCount;
        return this;
    }

    public ImageValidationRequest$Builder uri(Uri _uri) {
        this._uri = _uri;
        return this;
    }

    public ImageValidationRequest$Builder data(final JSONObject tempData) {
        _data = tempData;
        return this;
    }

    public ImageValidationRequest build() {
        return new ImageValidationRequest(this);
    }


    /**
     * Shares _uri with uri(), so whichever of the two is called last decides the image's Uri;
     * calling uri() alone leaves _imageID unchanged.
     */
    public ImageValidationRequest$Builder item(final String imageID, Uri uri) {
        _imageID = imageID;
        _uri = uri;
        return this;
    }
}
