/*
 * Wraps a parsed receipt response, turning its single image_validation map and its
 * image_validations list into CoreImageValidation objects that callers read as ImageValidation;
 * make returns null for a null response.
 */
package com.obvefen.core.receipt.data.results;

import com.obvefen.api.receipt.data.ImageValidation;
import com.obvefen.core.receipt.data.CoreImageValidation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ReceiptResult {
    Map extra;
    Map<String, Object> data;
    CoreImageValidation image_validation;
    List<CoreImageValidation> image_validations;

    public ReceiptResult( Map response ) {
        if (response.containsKey("image_validation")) {
            image_validation = CoreImageValidation.make((Map) response.get("image_validation"));
            // The unmodifiable map is a view of response, so the removal of image_validations
            // below also shows in extra; extra stays null when image_validation is absent.
            extra = Collections.unmodifiableMap(response);
        }
        if (response.containsKey("image_validations")) {
            image_validations = new LinkedList<>();
            for (Map item : ((List<Map>)response.remove("image_validations") ) ) {
               image_validations.add(CoreImageValidation.make(item));
            }
        }
    }

    public List<? extends ImageValidation> getImageValidations() {
        // A fresh copy is returned, or an empty list when the key was absent, so callers never
        // receive null.
        return image_validations != null ? new ArrayList<> (image_validations) : new ArrayList<>();
    }
    public ImageValidation getImageValidation() { return image_validation; }

    /**
     * constructors/init
     */

    public static ReceiptResult make(Map response) {
        return response == null ? null : new ReceiptResult( response );
    }
}
