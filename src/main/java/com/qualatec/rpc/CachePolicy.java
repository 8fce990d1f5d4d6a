/*
 * Choices of how ResponseCache reads and stores results for a request.
 */
package com.qualatec.rpc;

/**
 * RPC Caching options.
 */
public enum CachePolicy {
    IGNORE_CACHE,

    CACHE_ONLY,

    NETWORK_ONLY,

    CACHE_ELSE_NETWORK,

    NETWORK_ELSE_CACHE,

    CACHE_THEN_NETWORK
}
