/*
 * Holds one receipt image, built either from a content URI, whose bitmap is stored base64-encoded,
 * or from a parsed response map. Only the id and url are exposed.
 */
package com.obvefen.core.receipt.data.results;

import android.graphics.Bitmap;
import android.net.Uri;

import com.obvefen.core.CoreUtils;

import java.util.Map;

public class ReceiptImage {
    private final String id;
    String url;
    String mime_type;

    private String external_id;
    String base64_data;
    Map<String,String> data;

    public ReceiptImage ( String external_id, String id, Uri from ) {
        this(from, id);
        this.external_id = external_id;
    }

    public ReceiptImage( Uri from, String id ) {
        Bitmap bmp = CoreUtils.bitmapFromUri( from);

        this.id = id;
        // A URI that cannot be decoded fails construction with IllegalStateException instead of
        // leaving an image without data.
        if ( bmp == null ) {
            throw new IllegalStateException("INVALID Bitmap for URI: " + from.toString());
        }

        base64_data = CoreUtils.encodeBase64( bmp );
        mime_type = "image/jpg";
    }

    @SuppressWarnings("unused")
    public ReceiptImage(Map response) {
        // Each key is removed as it is read, so the caller's map loses these entries; url,
        // mime_type, base64_data and data stay null when their keys are absent.
        id = CoreUtils.asString(response.remove("id"));
        external_id = CoreUtils.asString(response.remove("external_id"));
        url = (String)response.remove("url");
        mime_type = (String)response.remove("mime_type");
        base64_data = (String)response.remove("base64_data");
        data = (Map<String,String>)response.remove("data");
    }


    /* getters */

    public String getUrl() {
        return url;
    }

    public String getID() {
        return id;
    }

    public static ReceiptImage make(Map response) {
        return response == null ? null : new ReceiptImage( response );
    }
}
