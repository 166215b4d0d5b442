/*
 * Turns a finished builder into a CoreImageValidation at construction time and exposes it through
 * getImageValidation; reassigning builder fields afterwards does not change the stored validation.
 */
package com.obvefen.core.receipt.data.requests;

import com.obvefen.api.receipt.data.ImageValidation;
import com.obvefen.core.receipt.data.CoreImageValidation;
import com.obvefen.net.request.ParamsProvider;

public class ImageValidationRequest implements ParamsProvider {

    private final ImageValidation image_validation;

    public ImageValidationRequest(final ImageValidationRequest$Builder builder) {
        image_validation = new CoreImageValidation(builder);
    }

    @Override
    public String toParams() {
        return null;
    }

    public ImageValidation getImageValidation() {
        return image_validation;
    }
}
