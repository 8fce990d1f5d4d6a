/*
 * Memory LRU cache that weighs entries in bytes, so its capacity is a byte budget.
 */
package com.qualatec.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache {
    final ImageCache imageCache;

    BitmapLruCache(ImageCache cache, int size) {
        super(size);
        imageCache = cache;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        // Each value's weight comes from ImageCache.getBitmapSize.
        return ImageCache.getBitmapSize((Bitmap) value);
    }
}
