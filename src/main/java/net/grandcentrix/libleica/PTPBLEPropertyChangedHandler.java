/*
 * Callback for property changes, carrying a short property code and its raw byte value. CppProxy
 * is the subclass that forwards each onChanged call to a native object through the handle it
 * holds.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PTPBLEPropertyChangedHandler {
    public abstract void onChanged(short propertycode, byte[] value);

    public static final class CppProxy extends PTPBLEPropertyChangedHandler {
        private final long nativeRef;

        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle is rejected before registration. As a result, every constructed proxy
         * holds a nonzero native reference registered with NativeObjectManager.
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
        public void onChanged(short propertycode, byte[] value) {
            native_onChanged(this.nativeRef, propertycode, value);
        }

        private native void native_onChanged(long nativeRef, short propertycode, byte[] value);
    }
}
