/*
 * Delivers either a response or a NetworkError to a subclass. CppProxy wraps a native pointer and
 * forwards each onResponse call to native code with that pointer.
 */
package net.grandcentrix.libleica;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callback for asynchronous operations.
 */
public abstract class HttpResponseCallback {
    public abstract void onResponse(HttpResponse response, NetworkError error);

    private static final class CppProxy extends HttpResponseCallback
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero pointer is rejected up front, so every proxy holds a nonzero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet ensures nativeDestroy runs at most once, even when destroy and finalize
            // both run or race across threads.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            // Releases the native side if destroy was never called explicitly.
            destroy();
            super.finalize();
        }

        @Override
        public void onResponse(HttpResponse response, NetworkError error)
        {
            native_onResponse(this.nativeRef, response, error);
        }
        private native void native_onResponse(long _nativeRef, HttpResponse response, NetworkError error);
    }
}
