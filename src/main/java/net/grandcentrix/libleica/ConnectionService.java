/*
 * Abstract entry point to an open camera connection. It can disconnect, report the connection
 * state, and hand out the control, file, info, media and setting services. CppProxy is the
 * concrete form: it keeps a non-zero native reference and implements each abstract method by
 * passing that reference to a matching native method. Those native calls return the results,
 * including the sub-service objects.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ConnectionService {
    public abstract Result disconnect(DisconnectMethod method);

    public abstract ConnectionState getConnectionState();

    public abstract ControlService getControlService();

    public abstract FileService getFileService();

    public abstract InfoService getInfoService();

    public abstract MediaService getMediaService();

    public abstract SettingService getSettingService();

    /**
     * Java-side handle over a native object. The native reference is fixed at construction and
     * never changes, so each method call reaches the same native instance.
     */
    public static final class CppProxy extends ConnectionService {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so instances come only from code that can reach this constructor, such as the
         * native side.
         */
        private CppProxy(long nativeRef) {
            // Rejects a zero reference before storing or registering it, so a constructed proxy
            // never holds 0.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            // Registers this proxy with NativeObjectManager under its native reference.
            NativeObjectManager.register(this, nativeRef);
        }

        /**
         * Static and public; it takes the raw reference rather than a proxy.
         */
        public static native void nativeDestroy(long nativeRef);

        @Override
        public Result disconnect(DisconnectMethod method) {
            // Delegates directly to the native method; the returned Result comes from the native
            // side unchanged.
            return native_disconnect(this.nativeRef, method);
        }

        private native Result native_disconnect(long _nativeRef, DisconnectMethod method);

        @Override
        public ConnectionState getConnectionState() {
            return native_getConnectionState(this.nativeRef);
        }

        private native ConnectionState native_getConnectionState(long _nativeRef);

        @Override
        public ControlService getControlService() {
            return native_getControlService(this.nativeRef);
        }

        private native ControlService native_getControlService(long _nativeRef);

        @Override
        public FileService getFileService() {
            return native_getFileService(this.nativeRef);
        }

        private native FileService native_getFileService(long _nativeRef);

        @Override
        public InfoService getInfoService() {
            return native_getInfoService(this.nativeRef);
        }

        private native InfoService native_getInfoService(long _nativeRef);

        @Override
        public MediaService getMediaService() {
            return native_getMediaService(this.nativeRef);
        }

        private native MediaService native_getMediaService(long _nativeRef);

        @Override
        public SettingService getSettingService() {
            return native_getSettingService(this.nativeRef);
        }

        private native SettingService native_getSettingService(long _nativeRef);
    }
}
