/*
 * LRU memory cache whose entry size is the byte length of the result's data string, so its limit
 * counts bytes.
 */
package com.qualatec.rpc;

final class SizedLruCache extends android.support.v4.util.LruCache {
    final ResponseCache owner;

    SizedLruCache(ResponseCache responseCache, int value) {
        super(value);
        this.owner = responseCache;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        return ((RpcResult) value).getData().getBytes().length;
    }
}
