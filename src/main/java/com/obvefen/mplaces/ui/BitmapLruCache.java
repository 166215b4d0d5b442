package com.obvefen.mplaces.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;

/**
 * LRU cache of bitmaps that moves every removed entry into BitmapCache.recycledBitmaps.
 */
final class BitmapLruCache extends LruCache<String, Bitmap> {

    BitmapLruCache(int size) {
        super(size);
    }

    /**
     * Counts each bitmap in kilobytes, the unit BitmapCache.init sizes the cache in.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // Called on eviction and on replacement or removal alike, so every old value is kept.
        addToRecycled(evicted, key, oldValue, newValue);
    }

    protected void addToRecycled(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // Keep a soft reference to the removed bitmap.
        BitmapCache.recycledBitmaps.add(new SoftReference<>(oldValue));
    }
}
