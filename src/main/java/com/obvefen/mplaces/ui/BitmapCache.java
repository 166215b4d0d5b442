package com.obvefen.mplaces.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BitmapCache {

    /**
     * Holds soft references to bitmaps removed from the LRU cache, so they can be collected under
     * memory pressure.
     */
    static Set<SoftReference<Bitmap>> recycledBitmaps;
    private static LruCache<String, Bitmap> lruCache;

    /**
     * Must run before getBitmap, which dereferences lruCache without a null check.
     */
    public static void init() {
        recycledBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
        // Max heap in kilobytes, e.g. 256 MB gives 262144, so the cache gets 16384 KB.
        int memoryClass = (int) (Runtime.getRuntime().maxMemory() / (1024));

        // Use 1/16th of the available memory for this memory cache.
        final int cacheSize = memoryClass / 16;
        // The cache is sized in kilobytes, the unit BitmapLruCache counts its bitmaps in.
        lruCache = new BitmapLruCache(cacheSize);
    }

    public static boolean isInitialized() {
        return lruCache != null;
    }

    /**
     * Returns null when the key is absent; throws if init has not run.
     */
    public static Bitmap getBitmap(String bitmapKey) {
        return lruCache.get(bitmapKey);
    }

    // Util methods.
    public static int getScreenHeight() {
        // Needs MapHelper.init to have set the context first.
        WindowManager windowManager = (WindowManager) MapHelper.getContext().getSystemService(Context.WINDOW_SERVICE);
        return getDisplayHeight(windowManager);
    }

    private static int getDisplayHeight(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }


    /**
     * @param view
     * @return Screen x coordinate of the view.
     */
    public static int getViewX(View view) {
        return getLocationOnScreen(view)[0];
    }

    /**
     * @param view
     * @return Screen y coordinate of the view.
     */
    public static int getViewY(View view) {
        return getLocationOnScreen(view)[1];
    }

    /**
     * @param view View whose screen location is fetched.
     * @return X and y coordinates of the view as an array.
     */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
}
