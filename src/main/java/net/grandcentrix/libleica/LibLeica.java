/*
 * Entry point of the library. The static native createBuilder returns a LibLeicaBuilder, whose
 * build produces a LibLeica. LibLeica then hands out connections, services and utilities, and
 * starts or stops EPPN discovery. The abstract methods form the Java-facing contract. CppProxy is
 * the only implementation shown, and each of its overrides passes the stored native reference,
 * together with the call's arguments, to a matching private native method and returns that
 * method's result unchanged. No Java-side logic or state sits between caller and native code apart
 * from that reference.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.Future;
import com.snapchat.djinni.NativeObjectManager;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LibLeica {
    /**
     * Every argument goes to native code unchanged, including the liveviewProducingEnabled switch
     * and the progress callback, and the resulting ConnectionService is returned.
     */
    public abstract ConnectionService connect(CameraInfo cameraInfo, String baseLocalFolder, EventListener eventListener, StreamListener streamListener, PTPConnection connection, boolean liveviewProducingEnabled, ProgressCallback callback);

    public abstract String getVersion();

    public abstract PtpUtils getPtpUtils();

    /**
     * Returns the ToolService instance
     */
    public abstract ToolService getToolService();

    /**
     * Creates a BLE SettingService based on the parameters. It gets returned as Future.
     *
     * @param cameraModelDetails All the relevant info about this specific camera model
     * @param ptpBleOutput       The property channel
     * @param ptpBleInput        The listener for live exposure data
     */
    public abstract Future<SettingService> makePTPBLESettingService(CameraModelDetails cameraModelDetails, PTPBLEPropertyChannel ptpBleOutput, PTPBLELiveExposureDataListener ptpBleInput);

    /**
     * Starts EPPN device discovery
     * @param discoveryCallback Results will be posted via this callback function
     * @return Result of starting the discovery
     */
    public abstract Result startEppnDiscovery(DiscoveryCallback discoveryCallback);

    /**
     * Stops ongoing EPPN device discovery
     */
    public abstract void stopEppnDiscovery();

    /**
     * Returns whatever DebugStatus native code builds. No state is kept on the Java side.
     */
    public abstract DebugStatus getDebugStatus();

    /**
     * Static and native, so it needs no LibLeica instance. This is how the builder chain that ends
     * in LibLeicaBuilder.build starts.
     */
    public static native LibLeicaBuilder createBuilder(String nativeLibraryFilePath, String nativeLibraryCheckString);

    /**
     * Holds a native reference and forwards every call through it. The Java side does no caching,
     * checking or conversion.
     */
    public static final class CppProxy extends LibLeica
    {
        /**
         * Reference to the backing native object. It is non-zero once the constructor returns, and
         * it is passed as the first argument of every native call.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * The constructor is private, so no Java code outside this class can create a proxy.
         */
        private CppProxy(long nativeRef)
        {
            // Rejecting zero before registering means a proxy never exists without a native object
            // behind it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            // Registers this proxy together with its reference with NativeObjectManager.
            NativeObjectManager.register(this, nativeRef);
        }

        /**
         * Static and keyed by the raw reference rather than by an instance, so it can be called
         * without a live proxy object.
         */
        public static native void nativeDestroy(long nativeRef);
        @Override
        public ConnectionService connect(CameraInfo cameraInfo, String appFolderPath, EventListener eventListener, StreamListener streamListener, PTPConnection ptpConnection, boolean liveviewProducingEnabled, ProgressCallback initializeCallback)
        {
            return native_connect(this.nativeRef, cameraInfo, appFolderPath, eventListener, streamListener, ptpConnection, liveviewProducingEnabled, initializeCallback);
        }
        private native ConnectionService native_connect(long _nativeRef, CameraInfo cameraInfo, String appFolderPath, EventListener eventListener, StreamListener streamListener, PTPConnection ptpConnection, boolean liveviewProducingEnabled, ProgressCallback initializeCallback);

        @Override
        public String getVersion()
        {
            return native_getVersion(this.nativeRef);
        }
        private native String native_getVersion(long _nativeRef);

        @Override
        public PtpUtils getPtpUtils()
        {
            return native_getPtpUtils(this.nativeRef);
        }
        private native PtpUtils native_getPtpUtils(long _nativeRef);

        @Override
        public ToolService getToolService()
        {
            return native_getToolService(this.nativeRef);
        }
        private native ToolService native_getToolService(long _nativeRef);

        @Override
        public Future<SettingService> makePTPBLESettingService(CameraModelDetails cameraModelDetails, PTPBLEPropertyChannel ptpBleOutput, PTPBLELiveExposureDataListener ptpBleInput)
        {
            // The SettingService arrives through a djinni Future rather than directly, so callers
            // wait on or chain that Future.
            return native_makePTPBLESettingService(this.nativeRef, cameraModelDetails, ptpBleOutput, ptpBleInput);
        }
        private native Future<SettingService> native_makePTPBLESettingService(long _nativeRef, CameraModelDetails cameraModelDetails, PTPBLEPropertyChannel ptpBleOutput, PTPBLELiveExposureDataListener ptpBleInput);

        @Override
        public Result startEppnDiscovery(DiscoveryCallback discoveryCallback)
        {
            // Discovery results go to the given callback, and the returned Result covers only the
            // start attempt.
            return native_startEppnDiscovery(this.nativeRef, discoveryCallback);
        }
        private native Result native_startEppnDiscovery(long _nativeRef, DiscoveryCallback discoveryCallback);

        @Override
        public void stopEppnDiscovery()
        {
            // Takes no arguments beyond the native reference and returns nothing, so the Java side
            // gets no confirmation that discovery stopped.
            native_stopEppnDiscovery(this.nativeRef);
        }
        private native void native_stopEppnDiscovery(long _nativeRef);

        @Override
        public DebugStatus getDebugStatus()
        {
            return native_getDebugStatus(this.nativeRef);
        }
        private native DebugStatus native_getDebugStatus(long _nativeRef);
    }
}
