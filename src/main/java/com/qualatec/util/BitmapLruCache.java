package com.qualatec.util;

import android.graphics.Bitmap;
import android.support.v4.c.c;

final class BitmapLruCache extends c {
    final ImageCache imageCache;

    BitmapLruCache(ImageCache cache, int size) {
        super(size);
        imageCache = cache;
    }

    /**
     * Returns the bitmap's byte size from ImageCache.getBitmapSize for each stored value.
     */
    @Override
    protected final int b(Object value) {
        return ImageCache.getBitmapSize((Bitmap) value);
    }
}
