/*
 * Image cache settings, with the memory cache sized from the device's per-app memory class.
 */
package com.qualatec.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

public final class ImageCacheConfig {
    /**
     * In bytes; the constructor replaces this value.
     */
    public int memoryCacheSize = 1024 * 1024 * 2;
    public long diskCacheSize = 1024 * 1024 * 10;
    public Bitmap.CompressFormat compressFormat = ImageCache.defaultCompressFormat;
    public int compressQuality = 100;

    public boolean memoryCacheEnabled = true;
    public boolean diskCacheEnabled = true;
    public boolean diskCacheOptional = false;

    public String cacheDirPrefix = "cache_";
    public String uniqueKey;
    public int memoryClassMb = 0;

    public ImageCacheConfig(Context context, String uniqueName) {
        uniqueKey = uniqueName;
        // The memory class is in megabytes, and the cache gets a sixteenth of it with integer
        // division, e.g. 64 gives 4 MiB and 48 gives 3 MiB.
        memoryClassMb = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();
        // Use 1/16 of the memory class for the memory cache
        memoryCacheSize = memoryClassMb / 16 * 1024 * 1024;
    }
}
