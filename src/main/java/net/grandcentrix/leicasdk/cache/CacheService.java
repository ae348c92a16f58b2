/*
 * Declares cache access: reading the limit, the size and two paths, purging the cache, and setting
 * the limit.
 */
package net.grandcentrix.leicasdk.cache;

/**
 * Allows interaction with camera cache.
 */
public interface CacheService {
    int getCacheLimit();

    String getCachePath();

    int getCacheSize();

    String getCameraCachePath();

    void purgeCache();

    void setCacheLimit(int limit);
}
