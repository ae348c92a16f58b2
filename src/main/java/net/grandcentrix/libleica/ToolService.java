/*
 * Declares a service for camera lookups, the supported camera list, Exif reads from a path or from
 * raw bytes, asset checks, metadata loading, rating writes and embedded JPEG extraction. CppProxy
 * is the concrete side: each public method passes its stored native handle and its arguments
 * unchanged to a matching private native method. It returns that result directly, with no
 * Java-side checks, caching or conversion.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ToolService {
    /**
     * Get information of a camera by product id.
     *
     * @param pid
     *         product id
     */
    public abstract Camera getCamera(String pid);

    public abstract CameraModel getCameraModel(String model);

    /**
     * Get a list of supported cameras.
     */
    public abstract ArrayList<SupportedCamera> getSupportedCameras();

    /**
     * Get an object containing Exif information from the file at the given path.
     *
     * @param jpegPath
     *         file path
     */
    public abstract ExifInfo getExifInfoFromPath(String jpegPath);

    /**
     * Get an object containing Exif information from file contents.
     *
     * @param jpegBytes
     *  file contents
     */
    public abstract ExifInfo getExifInfoFromBytes(byte[] jpegBytes);

    public abstract CaiValidationResult verifyAsset(String caiFilePath);

    public abstract Metadata loadMetadataFromPath(String caiFilePath);

    public abstract boolean setImageRating(String caiFilePath, int rating);

    public abstract Result extractEmbeddedJpeg(String dngFilePath, String contentPath);

    /**
     * The constructor is private, so instances come only from inside this class or from native
     * code, and each holds one native handle for its lifetime.
     */
    public static final class CppProxy extends ToolService
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero is rejected because it would leave every later native call without an object,
            // and the exception stops construction before registration.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            // Registers the handle with djinni's NativeObjectManager so the native object's
            // lifetime follows this proxy.
            NativeObjectManager.register(this, nativeRef);
        }

        public static native void nativeDestroy(long nativeRef);
        /**
         * Like every method below, this passes this.nativeRef first so the native code knows which
         * object to act on.
         */
        public Camera getCamera(String pid)
        {
            return native_getCamera(this.nativeRef, pid);
        }
        private native Camera native_getCamera(long _nativeRef, String pid);

        public CameraModel getCameraModel(String model)
        {
            return native_getCameraModel(this.nativeRef, model);
        }
        private native CameraModel native_getCameraModel(long _nativeRef, String model);

        public ArrayList<SupportedCamera> getSupportedCameras()
        {
            return native_getSupportedCameras(this.nativeRef);
        }
        private native ArrayList<SupportedCamera> native_getSupportedCameras(long _nativeRef);

        public ExifInfo getExifInfoFromPath(String jpegPath)
        {
            return native_getExifInfoFromPath(this.nativeRef, jpegPath);
        }
        private native ExifInfo native_getExifInfoFromPath(long _nativeRef, String jpegPath);

        /**
         * This layer adds no length or null check on the byte array.
         */
        public ExifInfo getExifInfoFromBytes(byte[] jpegBytes)
        {
            return native_getExifInfoFromBytes(this.nativeRef, jpegBytes);
        }
        private native ExifInfo native_getExifInfoFromBytes(long _nativeRef, byte[] jpegBytes);

        public CaiValidationResult verifyAsset(String caiFilePath)
        {
            return native_verifyAsset(this.nativeRef, caiFilePath);
        }
        private native CaiValidationResult native_verifyAsset(long _nativeRef, String caiFilePath);

        public Metadata loadMetadataFromPath(String caiFilePath)
        {
            return native_loadMetadataFromPath(this.nativeRef, caiFilePath);
        }
        private native Metadata native_loadMetadataFromPath(long _nativeRef, String caiFilePath);

        /**
         * The boolean comes straight from native code, and the rating int is passed without any
         * range check here.
         */
        public boolean setImageRating(String caiFilePath, int rating)
        {
            return native_setImageRating(this.nativeRef, caiFilePath, rating);
        }
        private native boolean native_setImageRating(long _nativeRef, String caiFilePath, int rating);

        /**
         * No path checks happen in Java, and both strings go to native code unchanged.
         */
        public Result extractEmbeddedJpeg(String dngFilePath, String contentPath)
        {
            return native_extractEmbeddedJpeg(this.nativeRef, dngFilePath, contentPath);
        }
        private native Result native_extractEmbeddedJpeg(long _nativeRef, String dngFilePath, String contentPath);
    }
}
