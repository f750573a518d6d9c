package com.ralbetec.jalnoren.network.cache.model;

/**
 * How BBNetwork caches responses.
 */
public enum CacheMode {
    /** an HTTP cache that follows the server's cache headers; the cache time fills in where none is given */
    DEFAULT
}
