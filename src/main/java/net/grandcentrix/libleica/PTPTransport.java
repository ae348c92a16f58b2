/*
 * Raw byte transport with open, close and separate send and receive timeouts. receive and send
 * move bytes between the transport and a ByteBuffer, reporting the result as a PTPTransportError
 * that carries both an error type and a byte count. PTPConnectionCreator builds connections from
 * these transports, either one multiplexed transport or a command and event pair. CppProxy
 * implements every method by forwarding its native handle and the unchanged arguments to native
 * code.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PTPTransport {
    /* Attempt to close the transport. */
    public abstract void close();

    /* Query if the transport is open. */
    public abstract boolean isOpen();

    /* Set timeout for read operations. */
    public abstract boolean setReceiveTimeout(Milliseconds timeout);

    /* Set timeout for write operations. */
    public abstract boolean setSendTimeout(Milliseconds timeout);

    /* Try to read as many bytes from the transport as the passed in buffer can accomodate. */
    public abstract PTPTransportError receive(ByteBuffer buffer);

    /* Write as many bytes from the passed in buffer as possible. */
    public abstract PTPTransportError send(ByteBuffer buffer);

    public static final class CppProxy extends PTPTransport {
        private final long nativeRef;

        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Refuses a zero handle, then registers the proxy and its handle with NativeObjectManager.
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
        public boolean setReceiveTimeout(Milliseconds timeout) {
            return native_setReceiveTimeout(this.nativeRef, timeout);
        }

        @Override
        public boolean setSendTimeout(Milliseconds timeout) {
            return native_setSendTimeout(this.nativeRef, timeout);
        }

        @Override
        public PTPTransportError receive(ByteBuffer buffer) {
            // The returned PTPTransportError's transferred count tells how many bytes moved.
            // Comparing it with the space offered in the buffer reveals a partial read.
            return native_receive(this.nativeRef, buffer);
        }

        @Override
        public PTPTransportError send(ByteBuffer buffer) {
            // As with receive, comparing the transferred count with the bytes offered shows
            // whether the whole buffer was written.
            return native_send(this.nativeRef, buffer);
        }

        /**
         * Each native method takes the handle first so native code can find the object behind this
         * proxy.
         */
        private native void native_close(long _nativeRef);
        private native boolean native_isOpen(long _nativeRef);
        private native boolean native_setReceiveTimeout(long _nativeRef, Milliseconds timeout);
        private native boolean native_setSendTimeout(long _nativeRef, Milliseconds timeout);
        private native PTPTransportError native_receive(long _nativeRef, ByteBuffer buffer);
        private native PTPTransportError native_send(long _nativeRef, ByteBuffer buffer);
    }
}
