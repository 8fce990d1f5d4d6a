/*
 * Keeps successful RpcResult objects under their request string in an in-memory LRU measured in
 * bytes of data and, when it could be opened, in a disk cache of serialized objects keyed by a
 * hash of the request. get reads memory first, then disk, and drops results older than the
 * caller's age limit; put writes memory, then disk. Both are synchronized on the instance, so
 * their cache access, including the retried disk setup, does not interleave. A failed disk setup
 * leaves diskCache null and the cache works from memory alone.
 */
package com.qualatec.rpc;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.diskcache.DiskCache;
import com.diskcache.DiskCacheEditor;
import com.diskcache.DiskCacheSnapshot;
import com.qualatec.QualatecApplication;
import com.qualatec.util.CacheUtils;
import com.qualatec.util.ImageCacheConfig;
import com.qualatec.util.IoUtils;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Caches the RpcResult objects.  Keeps two caches, one in memory to quickly
 * return recently requested objects, one on disk for persistence between launches.
 */
public final class ResponseCache {
    /**
     * Null while opening has failed or free space was too low; each disk path checks it before
     * use.
     */
    DiskCache diskCache;
    public android.support.v4.util.LruCache memoryCache;

    public ResponseCache() {
        // The budget is a sixteenth of the app memory class, in bytes: a class of 64 gives 64 / 16
        // = 4 and 4 << 10 << 10 = 4194304. The division is integer, so a class of 24 gives
        // 1048576.
        memoryCache = new SizedLruCache(this, (((ActivityManager) QualatecApplication.getInstanceLegacy().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 16) << 10 << 10);
        initDiskCache();
    }

    /**
     * Opens the disk cache in the directory for an "rpc-cache" config, creating the directory if
     * needed; any exception is logged and leaves diskCache as it was.
     */
    private void initDiskCache() {
        try {
            ImageCacheConfig cacheConfig = new ImageCacheConfig(QualatecApplication.getInstanceLegacy().getBaseContext(), "rpc-cache");
            cacheConfig.diskCacheSize = 2097152;
            File cacheDirectory = CacheUtils.getCacheFile(QualatecApplication.getInstanceLegacy().getBaseContext(), cacheConfig.uniqueKey);
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdir();
            }
            QualatecApplication.getInstanceLegacy();
            // The disk cache opens only when usable space is strictly larger than the 2097152-byte
            // limit.
            if (CacheUtils.getUsableSpace(cacheDirectory) <= cacheConfig.diskCacheSize) {
                Log.i("Qualatec-RpcCache", "Not creating disk cache - not enough usable space");
                return;
            }
            this.diskCache = DiskCache.open(cacheDirectory, cacheConfig.diskCacheSize);
        } catch (Exception e) {
            Log.w("Qualatec-RpcCache", "Could not init disk cache - " + e);
        }
    }

    public final synchronized RpcResult get(String str, CachePolicy cachePolicy, long j) {
        RpcResult rpcResult;
        switch (cachePolicy) {
            case CACHE_ONLY:
            case CACHE_ELSE_NETWORK:
            case NETWORK_ELSE_CACHE:
                rpcResult = (RpcResult) this.memoryCache.get(str);
                if (rpcResult == null) {
                    rpcResult = getFromDiskCache(str);
                }
                // results older than j milliseconds count as misses
                boolean z = false;
                // With j = 60000, a result stamped 90000 ms ago fails this check and is dropped,
                // while one stamped exactly 60000 ms ago is kept.
                if (rpcResult != null && System.currentTimeMillis() - rpcResult.timestamp <= j) {
                    z = true;
                }
                if (!z) {
                    rpcResult = null;
                }
                return rpcResult;
            case NETWORK_ONLY:
            case IGNORE_CACHE:
                return null;
            // CACHE_THEN_NETWORK reaches this default, so it never reads from the cache.
            default:
                return null;
        }
    }

    /**
     * Stores only results whose status is true and whose data is non-empty, and only under the
     * four listed policies; IGNORE_CACHE and CACHE_THEN_NETWORK store nothing.
     */
    public final synchronized void put(String str, RpcResult rpcResult, CachePolicy cachePolicy) {
        if (rpcResult == null || !rpcResult.getStatus()) {
            Log.d("Qualatec-RpcCache", "Not saving bad result from request: " + str);
        } else {
            switch (cachePolicy) {
                // NETWORK_ONLY results are stored even though get never reads for that policy, so
                // a later read with another policy can use them.
                case NETWORK_ONLY:
                case CACHE_ONLY:
                case CACHE_ELSE_NETWORK:
                case NETWORK_ELSE_CACHE:
                    if (TextUtils.isEmpty(rpcResult.getData())) {
                        Log.d("Qualatec-RpcCache", "Ignoring empty response from: " + str);
                        break;
                    }
                    // Any key containing the substring "start" is skipped, which the log calls a
                    // page request.
                    if (str.contains("start")) {
                        Log.d("Qualatec-RpcCache", "Cache not saving page for request: " + str);
                        break;
                    }
                    this.memoryCache.put(str, rpcResult);
                    if (this.diskCache != null) {
                        String cacheKey = CacheUtils.getSha1Hash(str);
                        OutputStream outputStream = null;
                        ObjectOutputStream objectOutputStream = null;
                        try {
                            // the disk entry is written each time so a newer result replaces an
                            // aged one
                            DiskCacheEditor editor = this.diskCache.edit(cacheKey);
                            if (editor != null) {
                                outputStream = editor.newOutputStream();
                                objectOutputStream = new ObjectOutputStream(outputStream);
                                objectOutputStream.writeObject(rpcResult);
                                // Closing the object stream flushes its buffered bytes into the
                                // editor's stream before commit; the quiet closes in finally cover
                                // the failure paths.
                                objectOutputStream.close();
                                editor.commit();
                            }
                        } catch (Exception e) {
                            Log.e("Qualatec-RpcCache", "could not add request '" + str + "' to rpc cache - " + e);
                        } finally {
                            IoUtils.closeQuietly(outputStream);
                            IoUtils.closeQuietly(objectOutputStream);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads and deserializes the entry under the hashed key; a missing entry or any read or class
     * error gives null.
     */
    private RpcResult getFromDiskCache(String str) {
        String cacheKey = CacheUtils.getSha1Hash(str);
        if (this.diskCache != null) {
            ObjectInputStream objectInputStream = null;
            DiskCacheSnapshot snapshot = null;
            try {
                snapshot = this.diskCache.get(cacheKey);
                if (snapshot == null) {
                    return null;
                }
                objectInputStream = new ObjectInputStream(snapshot.getInputStream());
                return (RpcResult) objectInputStream.readObject();
            } catch (Exception e) {
                Log.e("Qualatec-RpcCache", "getResponseFromDiskCache - " + e);
                return null;
            } finally {
                IoUtils.closeQuietly(snapshot);
                IoUtils.closeQuietly(objectInputStream);
            }
        }
        // With no disk cache yet, setup is retried on this read, but the read itself still misses.
        initDiskCache();
        return null;
    }
}
