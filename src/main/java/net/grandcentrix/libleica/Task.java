/*
 * Abstract task handle whose one implementation here, CppProxy, forwards cancel and getPriority to
 * a native object through a stored long handle.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Task interface
 */
public abstract class Task {

    public abstract void cancel();

    public abstract Priority getPriority();

    public static final class CppProxy extends Task
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused up front, so every proxy holds a nonzero handle for the
            // native calls.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            // Registers the handle with djinni's NativeObjectManager, tying the native object's
            // lifetime to this proxy.
            NativeObjectManager.register(this, nativeRef);
        }

        public static native void nativeDestroy(long nativeRef);
        public void cancel()
        {
            native_cancel(this.nativeRef);
        }
        private native void native_cancel(long _nativeRef);

        public Priority getPriority()
        {
            return native_getPriority(this.nativeRef);
        }
        private native Priority native_getPriority(long _nativeRef);
    }
}
