/*
 * Signs the count of whole hours since the epoch with HMAC-SHA256, under a Base64-decoded key, and
 * returns the digest in Base64, so the value changes once per hour.
 */
package com.obvefen.mplaces.ui;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

    public static String generateHmac() {
        String hmac = "";
        try {
            String secretKey = "HMAC_SECRET_KEY_BASE64_PLACEHOLDER";
            byte[] key = Base64.decode(secretKey, Base64.DEFAULT);

            // Convert hours since epoch to an 8 byte little endian bytestring
            long timeCounter = System.currentTimeMillis() / 3600000;
            byte[] timeBytes = toLittleEndianBytes(timeCounter);

            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            byte[] hmacBytes = mac.doFinal(timeBytes);
            // Base64.DEFAULT ends the 44-character encoding of the 32-byte digest with a newline.
            hmac = Base64.encodeToString(hmacBytes, Base64.DEFAULT);
        } catch (Exception e) {
            // Any failure, including key decoding, leaves the empty string as the result.
            MapHelper.log("Failed to generate HMAC : " + e.getMessage());
        }
        return hmac;
    }

    public static byte[] toLittleEndianBytes(long value) {
        // For example, 2 becomes the byte 02 followed by seven zero bytes.
        ByteBuffer b = ByteBuffer.allocate(8);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(value);
        return b.array();
    }
}
