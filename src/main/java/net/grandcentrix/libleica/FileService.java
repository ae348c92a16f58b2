package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides the free disk space of the device and cleanup of stored files.
 */
public abstract class FileService {
    /**
     * Return the current available storage on the device.
     */
    public abstract long getFreeDiskSpace();

    /**
     * Deletes stored files.
     */
    public abstract void purge();

    /**
     * Forwards each call to the native object behind nativeRef. A zero handle is refused at
     * construction. The proxy is registered with NativeObjectManager so the native object can be
     * released along with it.
     */
    public static final class CppProxy extends FileService
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            NativeObjectManager.register(this, nativeRef);
        }

        public static native void nativeDestroy(long nativeRef);
        @Override
        public long getFreeDiskSpace()
        {
            return native_getFreeDiskSpace(this.nativeRef);
        }
        private native long native_getFreeDiskSpace(long _nativeRef);

        @Override
        public void purge()
        {
            native_purge(this.nativeRef);
        }
        private native void native_purge(long _nativeRef);
    }
}
