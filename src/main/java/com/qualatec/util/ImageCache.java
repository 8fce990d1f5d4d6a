/*
 * Two-level bitmap cache: a byte-bounded memory LRU keyed by URL and a DiskCache keyed by the
 * SHA-1 hash of the URL. The constructor builds an ImageCacheConfig and opens each level only if
 * the config enables it, leaving the field null otherwise, and every read or write skips a null
 * level. addBitmapToCache writes both levels, but reads are separate, so a caller checks memory
 * and then disk. A disable flag makes disk reads throw instead of returning, which signals callers
 * to try again later.
 */
package com.qualatec.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.diskcache.DiskCache;
import com.diskcache.DiskCacheEditor;
import com.diskcache.DiskCacheSnapshot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageCache {
    /**
     * Stays null when disk caching is off, opening fails, or free space is too small; disk reads
     * then return null and disk writes do nothing.
     */
    private DiskCache diskCache;
    private LruCache memoryCache;
    private ImageCacheConfig config;

    static final Bitmap.CompressFormat defaultCompressFormat = Bitmap.CompressFormat.JPEG;

    /**
     * When true, getBitmapFromDiskCache throws IOException instead of reading.
     */
    private boolean diskCacheDisabled = false;

    public ImageCache(Context context, String uniqueName) {
        config = new ImageCacheConfig(context, uniqueName);
        File diskCacheDir = CacheUtils.getCacheFile(context, config.uniqueKey);

        // If disk cache is enabled, initialize it.
        if (config.diskCacheEnabled) {
            if (!diskCacheDir.exists()) diskCacheDir.mkdir(); // Ensure cache dir exists

            // Opens only when the directory has more usable space than the whole cache size, e.g.
            // more than 10 MiB with the default config.
            if (CacheUtils.getUsableSpace(diskCacheDir) > config.diskCacheSize) {
                try {
                    diskCache = DiskCache.open(diskCacheDir, config.diskCacheSize);
                } catch (IOException e) {
                    Log.e("Qualatec_ImageCache", "init - " + e);
                }
            }
        }

        if (config.memoryCacheEnabled) {
            memoryCache = new BitmapLruCache(this, config.memoryCacheSize);
        }
    }

    public synchronized void addBitmapToCache(String url, Bitmap b) {
        addBitmapToMemoryCache(url, b);
        addBitmapToDiskCache(url, b);
    }


    public synchronized void addBitmapToMemoryCache(String url, Bitmap b) {
        if (url == null || b == null) return;
        // An existing entry for the URL is kept; the new bitmap is dropped rather than replacing
        // it.
        if (memoryCache != null && memoryCache.get(url) == null) {
            memoryCache.put(url, b);
        }
    }

    public synchronized void addBitmapToDiskCache(String url, Bitmap b) {
        if (TextUtils.isEmpty(url) || b == null || diskCache == null) return;

        DiskCacheEditor editor = null;
        OutputStream out = null;

        String key = CacheUtils.getSha1Hash(url);

        DiskCacheSnapshot snapshot = null;
        try {
            snapshot = diskCache.get(key);
            // Writes only when no entry exists for the hashed key; a null editor leaves the cache
            // untouched.
            if (snapshot == null) {
                editor = diskCache.edit(key);
                if (editor != null) {
                    out = editor.newOutputStream();
                    // Uses the configured format and quality, JPEG at 100 by default.
                    b.compress(config.compressFormat, config.compressQuality, out);
                    editor.commit();
                }
            }
        } catch (final IOException e) {
            Log.e("Qualatec_ImageCache", "addBitmapToCache - " + e);
        } finally {
            IoUtils.closeQuietly(snapshot);
            IoUtils.closeQuietly(out);
        }
    }

    public Bitmap getBitmapFromMemoryCache(ImageRequest request) {
        if (memoryCache != null) {
            final Bitmap memBitmap = (Bitmap) memoryCache.get(request.url);
            if (memBitmap != null) {
                return memBitmap;
            }
        }

        return null;
    }

    /**
     * Returns null for an empty URL, a missing disk cache or entry, or a read error, which is
     * logged.
     */
    public Bitmap getBitmapFromDiskCache(String url) throws IOException {
        if (diskCacheDisabled) {
            throw new IOException();
        } else if (TextUtils.isEmpty(url)) {
            return null;
        }

        final String key = CacheUtils.getSha1Hash(url);

        Bitmap bitmap = null;
        if (diskCache != null) {
            InputStream in = null;
            DiskCacheSnapshot snapshot = null;
            try {
                snapshot = diskCache.get(key);
                if (snapshot != null) {
                    in = snapshot.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                Log.e("Qualatec_ImageCache", "getBitmapFromDiskCache - " + e);
            } finally {
                IoUtils.closeQuietly(snapshot);
                IoUtils.closeQuietly(in);
            }
        }

        return bitmap;
    }

    public void setDiskCacheDisabled(boolean disableDiskCache) {
        diskCacheDisabled = disableDiskCache;
    }

    /**
     * Counts the bitmap's bytes; before API 12 it multiplies row bytes by height, e.g. a 100x100
     * ARGB_8888 bitmap has 400 bytes per row times 100 rows, giving 40000.
     */
    @TargetApi(12)
    public static int getBitmapSize(Bitmap bitmap) {
        if (DeviceUtils.isAtLeastHoneycombMr1()) {
            return bitmap.getByteCount();
        } else {
            // Pre HC-MR1
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    /**
     * Fragment that keeps its instance across configuration changes through setRetainInstance.
     */
    public static class RetainFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // retain this fragment
            setRetainInstance(true);
        }
    }

}
