/*
 * Event channel whose getNextEvent yields either the next PTPEvent or a PTPChannelError, alongside
 * open, close and timeout controls. CppProxy passes each call with its handle to a native method
 * and returns the native result unchanged.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;
import com.snapchat.djinni.Outcome;

import java.util.concurrent.atomic.AtomicBoolean;

/* Transport channel that can receive PTP events from the other side. */
public abstract class PTPEventChannel {
    public abstract void close();

    public abstract boolean isOpen();

    public abstract boolean setTimeout(Milliseconds timeout);

    public abstract Outcome<PTPEvent, PTPChannelError> getNextEvent();

    public static final class CppProxy extends PTPEventChannel {
        private final long nativeRef;

        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Zero handles are refused with a RuntimeException before NativeObjectManager.register is
         * reached.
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
        public void close() {
            native_close(this.nativeRef);
        }

        @Override
        public boolean isOpen() {
            return native_isOpen(this.nativeRef);
        }

        @Override
        public boolean setTimeout(Milliseconds timeout) {
            // Whether the timeout was applied is reported only through the returned boolean;
            // nothing is thrown on false.
            return native_setTimeout(this.nativeRef, timeout);
        }

        /**
         * Callers tell failures apart by the error's PTPTransferErrorType and its fatal flag, both
         * set on the native side.
         */
        @Override
        public Outcome<PTPEvent, PTPChannelError> getNextEvent() {
            return native_getNextEvent(this.nativeRef);
        }

        private native void native_close(long _nativeRef);
        private native boolean native_isOpen(long _nativeRef);
        private native boolean native_setTimeout(long _nativeRef, Milliseconds timeout);
        private native Outcome<PTPEvent, PTPChannelError> native_getNextEvent(long _nativeRef);
    }
}
