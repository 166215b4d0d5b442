/*
 * Holds a ReceiptImage built from an external id, a reason string and a content Uri, and offers it
 * through the ParamsProvider interface.
 */
package com.obvefen.core.receipt.data.requests;

import android.net.Uri;

import com.obvefen.core.receipt.data.results.ReceiptImage;
import com.obvefen.net.request.ParamsProvider;

public class ImageRequest implements ParamsProvider {
    protected ReceiptImage image;

    public ImageRequest(String external_id, String invalid_reason, Uri uri) {
        image = new ReceiptImage(external_id, invalid_reason, uri);
    }

    @Override
    public String toParams() {
        return null;
    }
}
