package com.diskcache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * Adapter standing in for the app's single-value disk cache: hands every call on to disklrucache's
 * DiskLruCache with app version 1, one value per entry, and that value at index 0.
 */
public final class DiskCache {
    private final DiskLruCache cache;

    private DiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskCache open(File directory, long maxSize) throws IOException {
        return new DiskCache(DiskLruCache.open(directory, 1, 1, maxSize));
    }

    /** The entry for the key, or null when there is none. */
    public DiskCacheSnapshot get(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new DiskCacheSnapshot(snapshot);
    }

    /** An editor for the key, or null while another edit of it is in progress. */
    public DiskCacheEditor edit(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new DiskCacheEditor(editor);
    }

    /** Writes the journal of pending changes to storage. */
    public void flush() throws IOException {
        cache.flush();
    }

    /** Closes the cache; it cannot be used afterwards. */
    public void close() throws IOException {
        cache.close();
    }
}
