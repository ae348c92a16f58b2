/*
 * Connection grouping one command channel and one event channel with a transport type, plus a
 * close for the whole connection. CppProxy forwards each call to native code using its handle. As
 * a result, getCommandChannel and getEventChannel return objects produced on the native side.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PTPConnection {
    public abstract TransportType getTransportType();

    public abstract PTPCommandChannel getCommandChannel();

    public abstract PTPEventChannel getEventChannel();

    public abstract void close();

    public static final class CppProxy extends PTPConnection {
        private final long nativeRef;

        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle throws before the proxy is registered, so no registered proxy holds zero.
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
        public TransportType getTransportType() {
            return native_getTransportType(this.nativeRef);
        }

        @Override
        public PTPCommandChannel getCommandChannel() {
            return native_getCommandChannel(this.nativeRef);
        }

        @Override
        public PTPEventChannel getEventChannel() {
            return native_getEventChannel(this.nativeRef);
        }

        /**
         * Closes through the connection's own handle. Whether the channels obtained earlier are
         * affected is decided by the native side.
         */
        @Override
        public void close() {
            native_close(this.nativeRef);
        }

        private native TransportType native_getTransportType(long _nativeRef);
        private native PTPCommandChannel native_getCommandChannel(long _nativeRef);
        private native PTPEventChannel native_getEventChannel(long _nativeRef);
        private native void native_close(long _nativeRef);
    }
}
