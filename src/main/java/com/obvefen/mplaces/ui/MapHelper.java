/*
 * Keeps the application context and its private SharedPreferences in static fields and wraps them
 * in typed pref getters and setters. It also caches the daily check-in count, its limit and the
 * last position loaded in init, and formats numbers, distances and remaining times. init must run
 * before any pref access or getContext call. The daily setters write to both the field and the
 * stored pref, and resetState clears both.
 */
package com.obvefen.mplaces.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Helper class for generic MapsPlaces util actions and SharedPrefs
 */
public class MapHelper {
    /**
     * Set by init and read by other classes to reach resources and system services.
     */
    private static Context context;
    private static String prefsName;
    public static SharedPreferences prefs;

    /**
     * Kept when no limit is stored, and the value resetState writes back.
     */
    private static int dailyCheckinMax = 25;
    private static int dailyCheckinCount = 0;

    private static float lastLat, lastLng;
    private static long lastTimestamp;

    private static View.OnClickListener noOpClickListener = new NoOpClickListener();

    public static void init(Context _context) {
        if ("production".equals("staging")) {
            prefsName = "com.obvefen.mplaces.staging";
        } else if ("production".equals("beta")) {
            prefsName = "com.obvefen.mplaces.beta";
        } else {
            prefsName = "com.obvefen.mplaces";
        }
        context = _context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // Loads the stored count and maximum; the max is 25 until one is stored.
        dailyCheckinCount = getIntPref("daily_checkin_count");
        dailyCheckinMax = prefs.getInt("daily_checkin_max", dailyCheckinMax);

        lastLat = getFloatPref("last_lat");
        lastLng = getFloatPref("last_lng");
        lastTimestamp = getLongPref("last_timestamp");

    }

    public static boolean isInitialized() {
        return prefs != null;
    }

    public static Context getContext() {
        return context;
    }

    public static void log(Object log) {
    }

    public static String formatNumber(double number) {
        // Rounds to a whole number and groups thousands with the default locale's separator, so
        // 1234567.8 becomes 1,234,568.
        return new DecimalFormat("#,###").format(number);
    }

    public static int parseNumber(String number) {
        int result = 0;
        try {
            // The US locale reads commas as grouping. "1,234" gives 1234, "12.7" gives 12 because
            // intValue truncates, and text with no leading number, such as "abc", gives 0.
            result = NumberFormat.getNumberInstance(Locale.US).parse(number).intValue();
        } catch (ParseException e) {
            log("Cannot parse number from string");
        }
        return result;
    }

    public static void empty() {
    }

    public static double metersToMiles(int meters) {
        // 1609 m gives 0.99977..., which is formatted as "1.00" and parsed to 1.0. The US locale
        // keeps a dot, so parseDouble accepts the text.
        double miles = meters * 0.000621371;
        double distanceRounded = 0.0;
        try {
            // Round miles to two decimals
            String distanceStr = String.format(Locale.US, "%.2f", miles);
            distanceRounded = Double.parseDouble(distanceStr);
        } catch (NumberFormatException e) {
            distanceRounded = 0.0;
        }
        return distanceRounded;
    }

    public static String formatMilesString(String meters) {
        // Throws NumberFormatException for text that is not an integer; "1609" gives "1.0 miles".
        return metersToMiles(Integer.parseInt(meters)) + " miles";
    }

    /**
     * timestamp is in epoch seconds, and a past or present one yields an empty string.
     */
    public static String formatTimeRemaining(long timestamp) {
        long currentTime, diff, diffMin, hours;
        String timeDisplay = "";
        currentTime = System.currentTimeMillis() / 1000;
        if (timestamp > currentTime) {
            diff = timestamp - currentTime;
            diffMin = diff / 60;
            hours = diffMin / 60;
            // Minutes and hours truncate: 90 s gives "<1 min", 1800 s gives "30 mins", 3700 s
            // gives "1 hr" and 7300 s gives "2 hrs".
            if(diffMin < 2) { // <2 minutes remaining
                timeDisplay = "<1 min";
            } else if (hours < 1) { // >=2 minutes remaining but <1 hour
                timeDisplay = diffMin + " mins";
            } else if (hours == 1){
                timeDisplay = hours + " hr";
            } else {
                timeDisplay = hours + " hrs";
            }
        }
        return timeDisplay;
    }

    /**
     * Whole minutes left until an epoch-second timestamp, or 0 once it has passed.
     */
    public static long minutesUntil(long timestamp) {
        long currentTime, diff, diffMin = 0;
        currentTime = System.currentTimeMillis() / 1000;
        if (timestamp > currentTime) {
            diff = timestamp - currentTime;
            diffMin = diff / 60;
        }
        return diffMin;
    }

    /**
     * Returns epoch seconds, the unit the methods above expect.
     */
    public static long timestampAfterHours(long hours) {
        long currentTime = System.currentTimeMillis() / 1000;
        return currentTime + (hours * 3600);
    }

    /**
     * Missing keys read as 0, 0F or false in these getters.
     */
    public static Long getLongPref(String key) {
        return prefs.getLong(key, 0);
    }

    public static float getFloatPref(String key) {
        return prefs.getFloat(key, 0F);
    }

    public static Boolean getBooleanPref(String key) {
        return prefs.getBoolean(key, false);
    }

    public static int getIntPref(String key) {
        return prefs.getInt(key, 0);
    }

    public static void setBooleanPref(String key, boolean value) {
        // apply updates the in-memory store at once and writes to disk in the background.
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putBoolean(key, value);
        prefEditor.apply();
    }

    public static void setLongPref(String key, long value) {
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putLong(key, value);
        prefEditor.apply();
    }

    public static void setIntPref(String key, int value) {
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt(key, value);
        prefEditor.apply();
    }

    public static void setFloatPref(String key, float value) {
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putFloat(key, value);
        prefEditor.apply();
    }

    public static int getDailyCheckinMax() {
        return dailyCheckinMax;
    }

    public static void setDailyCheckinMax(int count) {
        // Updates the cached field and the stored pref together, so the getters and the next init
        // agree.
        dailyCheckinMax = count;
        setIntPref("daily_checkin_max", count);
    }

    public static int getDailyCheckinCount() {
        return dailyCheckinCount;
    }

    public static void setDailyCheckinCount(int count) {
        dailyCheckinCount = count;
        setIntPref("daily_checkin_count", count);
    }

    public static int getDialogBottomMargin() {
        // getDimension returns pixels as a float, and the cast truncates.
        return (int) context.getResources().getDimension(R.dimen.dialog_bottom_margin);
    }

    public static int getFocusedVenueBottomMargin() {
        return (int) context.getResources().getDimension(R.dimen.focused_venue_bottom_margin);
    }

    public static LatLng getLastLatLng() {
        // A coordinate of exactly 0 on either axis counts as unset and returns null.
        if(lastLat != 0 && lastLng != 0) {
            return new LatLng(lastLat, lastLng);
        } else {
            return null;
        }
    }

    public static long getUsedMemoryKb() {
        // totalMemory is the heap the runtime has reserved so far, not only the part in use.
        long heapSize = Runtime.getRuntime().totalMemory();
        return heapSize / 1024;
    }

    public static long getMaxMemoryMb() {
        long heapSize = Runtime.getRuntime().maxMemory();
        return heapSize / (1024 * 1024);
    }

    public static boolean isLowMemory() {
        // getMaxMemoryMb truncates, so a limit of 96.9 MB counts as 96.
        return getMaxMemoryMb() < 97;
    }

    /**
     * Resetting day counters and other SharedPrefs.
     */
    public static void resetState() {
        // Resets the stored values and the ones held in memory alike.
        setDailyCheckinCount(0);
        setDailyCheckinMax(25);
        setFloatPref("last_lat", 0);
        setFloatPref("last_lng", 0);
        setLongPref("last_timestamp", 0);
        // The setters above change only storage, so the cached fields are cleared here for
        // getLastLatLng.
        lastLat = lastLng = 0;
        lastTimestamp = 0;
        setLongPref("giftbox_unlock_time", 0);
        setLongPref("next_reverted_giftbox_time", 0);
        setIntPref("reverted_giftbox_count", 0);

        // Also clears the user held by the ObveFen singleton.
        ObveFen.getInstance().getUser().clear();
    }
}
