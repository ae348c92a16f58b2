/*
 * Static native factories that build a PTPConnection in three ways. It can be built from one
 * multiplexed transport, from separate command and event transports plus a camera model, or from
 * already built command and event channels.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PTPConnectionCreator {
    public static native PTPConnection fromMultiplexedMFITransport(TransportType transport_type, PTPTransport transp);

    public static native PTPConnection fromPTPIPTransports(CameraModel camera_model, TransportType transport_type, PTPTransport command_transport, PTPTransport event_transport);

    public static native PTPConnection fromChannels(TransportType transport_type, PTPCommandChannel command_channel, PTPEventChannel event_channel);

    /**
     * CppProxy only holds a handle. All three factories are static, so no instance is needed to
     * call them.
     */
    public static final class CppProxy extends PTPConnectionCreator {
        private final long nativeRef;

        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
            NativeObjectManager.register(this, nativeRef);
        }

        public static native void nativeDestroy(long nativeRef);
    }
}
