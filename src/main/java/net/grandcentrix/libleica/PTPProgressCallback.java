/*
 * Progress callback taking a single byte value, passed into the command channel's transfer
 * methods. CppProxy forwards onProgress together with its native handle.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PTPProgressCallback {
    /**
     * byte is signed in Java, so values above 127 arrive negative unless masked with & 0xFF.
     */
    public abstract void onProgress(byte progress);

    public static final class CppProxy extends PTPProgressCallback {
        private final long nativeRef;

        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle throws a RuntimeException; otherwise the proxy is registered with
         * NativeObjectManager under that handle.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
            NativeObjectManager.register(this, nativeRef);
        }

        public static native void nativeDestroy(long nativeRef);

        @Override
        public void onProgress(byte progress) {
            native_onProgress(this.nativeRef, progress);
        }

        private native void native_onProgress(long nativeRef, byte progress);
    }
}
