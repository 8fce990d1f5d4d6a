package com.diskcache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.Closeable;
import java.io.InputStream;

/**
 * Adapter standing in for the app's disk cache snapshot: reads value 0 of a DiskLruCache entry.
 */
public final class DiskCacheSnapshot implements Closeable {
    private final DiskLruCache.Snapshot snapshot;

    DiskCacheSnapshot(DiskLruCache.Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    public InputStream getInputStream() {
        return snapshot.getInputStream(0);
    }

    @Override
    public void close() {
        snapshot.close();
    }
}
