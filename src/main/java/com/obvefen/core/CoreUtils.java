/*
 * Static helpers in a class that cannot be instantiated. They loosely convert server values,
 * falling back to a default; compute percentages; check the locale and Play services; and scale dp
 * to pixels. bitmapFromUri and then encodeBase64 turn an image URI into one line of Base64 JPEG.
 */
package com.obvefen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Conversions of the values that Gson reads from server maps (numbers arrive as Double), and
 * small helpers shared by the SDK.
 */
public final class CoreUtils {

    private CoreUtils() {
    }

    /**
     * Numbers become text without a trailing ".0" when integral; null stays null.
     */
    public static String asString(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // For example, 42.0 gives "42", while 42.5 falls through to "42.5". NaN fails the rint
            // test, and the 1e15 bound keeps only values the long cast holds exactly.
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return value.toString();
    }

    public static int asInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            // intValue truncates, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        try {
            // Strings are parsed as doubles first, so "7.0" gives 7. A non-numeric string, or any
            // other type, gives the default.
            return value instanceof String ? (int) Double.parseDouble((String) value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double asDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value instanceof String ? Double.parseDouble((String) value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean asBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only the exact lowercase "true" and "false" count; "TRUE" or "yes" give the default.
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    /**
     * Progress as a percentage of the goal, 0 to 100; 0 when there is no goal.
     */
    public static double percentage(int progress, int goal) {
        // For example, 3 of 4 gives 75.0. The result is not capped, so 6 of 4 gives 150.0.
        return goal == 0 ? 0 : progress * 100.0 / goal;
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * The "en_US" form of a locale.
     */
    public static String localeToString(Locale locale) {
        String country = locale.getCountry();
        // A locale with no country gives the language alone, such as "en".
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    public static boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }

    public static int dpToPx(int dp, Context context) {
        // For example, 16 dp at a density of 2.75 gives 44 px after rounding.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the image behind a content or file URI; null when it can't be read.
     */
    public static Bitmap bitmapFromUri(Uri uri) {
        try {
            // Reads through the context that SessionContext.init stored. Any exception along the
            // way makes the method return null.
            InputStream in = SessionContext.getInstance().getContext().getContentResolver()
                    .openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closed in finally, so the stream is released even if decoding throws.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; NO_WRAP keeps the Base64 output on one line without newlines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
