/*
 * Exposes the native libleica cache object through the public cache interface by forwarding every
 * call to the wrapped instance, with arguments and results unchanged. The two string getters pass
 * their result through k_2.d with a label before returning it.
 */
package net.grandcentrix.leicasdk.internal.cache;

import kotlin.b0.c.k_2;

import net.grandcentrix.leicasdk.cache.CacheService;

public final class CacheServiceImpl implements CacheService {
    /**
     * The wrapped libleica cache. All six interface methods delegate to it, and this class keeps
     * no state besides it.
     */
    private final net.grandcentrix.libleica.CacheService mCacheService;

    public CacheServiceImpl(net.grandcentrix.libleica.CacheService cacheService) {
        k_2.e(cacheService, "mCacheService");
        this.mCacheService = cacheService;
    }

    @Override  // net.grandcentrix.leicasdk.cache.CacheService
    public int getCacheLimit() {
        return this.mCacheService.getCacheLimit();
    }

    @Override  // net.grandcentrix.leicasdk.cache.CacheService
    public String getCachePath() {
        String s = this.mCacheService.getCachePath();
        k_2.d(s, "mCacheService.cachePath");
        return s;
    }

    @Override  // net.grandcentrix.leicasdk.cache.CacheService
    public int getCacheSize() {
        return this.mCacheService.getCacheSize();
    }

    @Override  // net.grandcentrix.leicasdk.cache.CacheService
    public String getCameraCachePath() {
        String s = this.mCacheService.getCameraCachePath();
        k_2.d(s, "mCacheService.cameraCachePath");
        return s;
    }

    @Override  // net.grandcentrix.leicasdk.cache.CacheService
    public void purgeCache() {
        this.mCacheService.purgeCache();
    }

    @Override  // net.grandcentrix.leicasdk.cache.CacheService
    public void setCacheLimit(int limitInMb) {
        this.mCacheService.setCacheLimit(limitInMb);
    }
}
