/*
 * Declares cache operations as an abstract class whose private CppProxy implements each one by
 * passing its native handle to a matching native method. The handle must be nonzero. It is
 * released through nativeDestroy at most once, either by an explicit destroy call or during
 * finalization.
 */
package net.grandcentrix.libleica;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Allows interaction with camera cache.
 */
public abstract class CacheService {

    public abstract int getCacheLimit();
    public abstract String getCachePath();
    public abstract int getCacheSize();
    public abstract String getCameraCachePath();
    public abstract void purgeCache();
    public abstract void setCacheLimit(int limit);
    private static final class CppProxy extends CacheService {
        private final long nativeRef;
        /**
         * Turns true on the first destroy. Because getAndSet checks and sets in one atomic step,
         * concurrent destroy and finalize calls reach nativeDestroy only once.
         */
        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);
        private CppProxy(long nativeRef) {
            // A zero handle is rejected here, so every constructed proxy holds a nonzero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Calls destroy when the garbage collector finalizes the proxy, so an instance that was
         * never destroyed explicitly releases its native object at that point. If destroy already
         * ran, this does nothing.
         */
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }
        @Override
        public int getCacheLimit() {
            return native_getCacheLimit(this.nativeRef);
        }
        private native int native_getCacheLimit(long _nativeRef);

        @Override
        public String getCachePath() {
            return native_getCachePath(this.nativeRef);
        }
        private native String native_getCachePath(long _nativeRef);

        @Override
        public int getCacheSize() {
            return native_getCacheSize(this.nativeRef);
        }
        private native int native_getCacheSize(long _nativeRef);

        @Override
        public String getCameraCachePath() {
            return native_getCameraCachePath(this.nativeRef);
        }
        private native String native_getCameraCachePath(long _nativeRef);

        @Override
        public void purgeCache() {
            native_purgeCache(this.nativeRef);
        }
        private native void native_purgeCache(long _nativeRef);

        @Override
        public void setCacheLimit(int limit) {
            native_setCacheLimit(this.nativeRef, limit);
        }
        private native void native_setCacheLimit(long _nativeRef, int limit);
    }
}
