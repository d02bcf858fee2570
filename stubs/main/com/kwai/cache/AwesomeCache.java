/*
 * Stand-in for the player's native media cache (the native engine is not rebuilt): it has its
 * configured size limit and holds no cached media, as no native player runs here.
 */
package com.kwai.cache;

public class AwesomeCache {
    private static final long CACHE_BYTES_LIMIT = 256L * 1024 * 1024;

    public static long getCacheBytesLimit() {
        return CACHE_BYTES_LIMIT;
    }

    public static long getCachedBytes() {
        return 0;
    }
}
