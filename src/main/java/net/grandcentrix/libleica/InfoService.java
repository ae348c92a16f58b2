package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides description of the camera and everything interesting about it
 */
public abstract class InfoService {
    /**
     * Info about the camera model
     */
    public abstract CameraModelDetails getCameraModelDetails();

    /**
     * Requests dynamic info such as:
     * BATTERY_LEVEL, REMAINING_IMAGES, REMAINING_VIDEO_TIME
     */
    public abstract Task getInfo(InfoType type, Priority priority, ResultCallback callback);

    /**
     * Requests the WiFi credentials of the camera
     */
    public abstract Task getWifiCredentials(ResultCallback callback);

    /**
     * @return HashSet with all currently supported features
     */
    public abstract HashSet<Feature> getSupportedFeatures();

    /**
     * Finds out if feature is supported with the current camera
     */
    public abstract boolean isFeatureSupported(Feature feature);

    /**
     * Uploads a firmware file to the connected camera
     * @param firmwarePath Path of the firmware file
     * @param softwareVersion Software version of the firmware
     * @param callback Returns the progress of the upload
     * @return Returns the upload task
     */
    public abstract Task uploadFirmware(String firmwarePath, String softwareVersion, ProgressCallback callback);

    /**
     * Forwards every call, with nativeRef and the arguments unchanged, to the native object. A
     * zero handle is refused at construction.
     */
    public static final class CppProxy extends InfoService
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
        public CameraModelDetails getCameraModelDetails()
        {
            return native_getCameraModelDetails(this.nativeRef);
        }
        private native CameraModelDetails native_getCameraModelDetails(long _nativeRef);

        /**
         * The reading is reported through callback, and the returned Task stands for the request.
         */
        @Override
        public Task getInfo(InfoType infoType, Priority priority, ResultCallback callback)
        {
            return native_getInfo(this.nativeRef, infoType, priority, callback);
        }
        private native Task native_getInfo(long _nativeRef, InfoType infoType, Priority priority, ResultCallback callback);

        @Override
        public Task getWifiCredentials(ResultCallback callback)
        {
            return native_getWifiCredentials(this.nativeRef, callback);
        }
        private native Task native_getWifiCredentials(long _nativeRef, ResultCallback callback);

        @Override
        public HashSet<Feature> getSupportedFeatures()
        {
            return native_getSupportedFeatures(this.nativeRef);
        }
        private native HashSet<Feature> native_getSupportedFeatures(long _nativeRef);

        /**
         * Answers for one feature, while getSupportedFeatures returns the whole set in one call.
         */
        @Override
        public boolean isFeatureSupported(Feature f)
        {
            return native_isFeatureSupported(this.nativeRef, f);
        }
        private native boolean native_isFeatureSupported(long _nativeRef, Feature f);

        /**
         * Upload progress goes to callback, and the returned Task represents the upload.
         */
        @Override
        public Task uploadFirmware(String firmwarePath, String softwareVersion, ProgressCallback callback)
        {
            return native_uploadFirmware(this.nativeRef, firmwarePath, softwareVersion, callback);
        }
        private native Task native_uploadFirmware(long _nativeRef, String firmwarePath, String softwareVersion, ProgressCallback callback);
    }
}
