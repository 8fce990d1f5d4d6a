package com.diskcache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Adapter standing in for the app's disk cache editor: writes value 0 of a DiskLruCache entry.
 */
public final class DiskCacheEditor {
    private final DiskLruCache.Editor editor;

    DiskCacheEditor(DiskLruCache.Editor editor) {
        this.editor = editor;
    }

    public OutputStream newOutputStream() throws IOException {
        return editor.newOutputStream(0);
    }

    public void commit() throws IOException {
        editor.commit();
    }
}
