/*
 * Declares the camera control operations as abstract methods and implements them in the nested
 * CppProxy, which holds one native handle and passes it, with the caller's arguments, to a
 * matching private native method. Most operations take a ResultCallback and hand back a Task.
 * getActiveLook and listLooks instead return an AsyncOutcome typed with the value and Error,
 * getMaxLooks and getCaptureMode return their value directly, and observeCameraState returns
 * nothing. The Java side keeps no state besides the handle, so it enforces no call order between
 * paired operations such as zoomInOpticalStart and zoomOpticalStop, or pressShutter and
 * releaseShutter.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
*
*
* Control service of the camera API.
*
*/
public abstract class ControlService {
    /** Enables the camera's live view.
     */
    abstract public Task enableLiveView(ResultCallback cb);

    /** Disables the camera's live view.
     */
    abstract public Task disableLiveView(ResultCallback cb);

    /** Cycles through the live view zoom modes.
     */
    abstract public Task cycleLiveViewZoom(ResultCallback cb);

    /** Sets the live view zoom center position.
     */
    abstract public Task setZoomedLiveViewCenterPosition(Point2d position, ResultCallback cb);

    /**
     Starts zooming in.
     */
    abstract public Task zoomInOpticalStart(boolean ultrafast, ResultCallback cb);

    /**
     Starts zooming out.
     */
    abstract public Task zoomOutOpticalStart(boolean ultrafast, ResultCallback cb);

    /**
     Stops zooming.
     */
    abstract public Task zoomOpticalStop(ResultCallback cb);

    /**
     Enables wifi on the camera.
     */
    abstract public Task enableWifi(ResultCallback cb);

    /**
     Disables wifi on the camera.
     */
    abstract public Task disableWifi(ResultCallback cb);

    /**
     Activates pairing mode.
     */
    abstract public Task enablePairing(ResultCallback cb);
    /**
     Deactivates pairing mode.
     */
    abstract public Task disablePairing(ResultCallback cb);
    
    /**
     Delete a look.
     */
    abstract public Task deleteLook(String id, ResultCallback cb);

    /**
     Get the id of the active look.
    */
    abstract public AsyncOutcome<String, Error> getActiveLook();

    /**
     Sets the active look.
    */
    abstract public Task setActiveLook(String lookId, ResultCallback cb);

    /**
     List all the looks available on the camera.
    */
    abstract public AsyncOutcome<ArrayList<LeicaLook>, Error> listLooks();

    /**
     Uploads an LLog LUT into the given slot.
     */
    abstract public Task uploadLLogLut(LLogLutSlot lutId, String name, byte[] lutData, ResultCallback cb);

    /**
     List all the LLog LUTs.
    */
    abstract public Task listLLogLuts(ResultCallback cb);

    /**
     Upload a look with its thumbnail and cube data to the device.
     */
    abstract public Task uploadLook(String name, String artist, byte[] thumbnailData, byte[] cube, ResultCallback cb);

    /**
     Maximum number of looks.
     */
    abstract public Integer getMaxLooks();

    /**
     Presses the shutter.
     */
    abstract public Task pressShutter(ResultCallback cb);

    /**
     Releases the shutter.
     */
    abstract public Task releaseShutter(ResultCallback cb);

    /**
     Sets the capture mode.
     */
    abstract public Task setCaptureMode(CaptureMode status, ResultCallback cb);

    /**
     This will return the current capture mode.
     */
    abstract public CaptureMode getCaptureMode();

    /**
     Sets the focus point on the live view.
     */
    abstract public Task setFocusPoint(PointFloat2d focusPoint, ResultCallback cb);

    /**
     Sets the camera's date and time.
     */
    abstract public Task setDateTime(DateTimeData dateTimeData, Priority priority, ResultCallback cb);

    /**
     This will change the auto focus mode.
     */
    abstract public Task setAutoFocusMode(AutoFocusMode autoFocusMode, ResultCallback cb);

    /**
       This will change the status of a remote function.
    */
    abstract public Task setRemoteStatus(RemoteFunction remoteFunction, RemoteStatus remoteStatus, ResultCallback cb);

    /**
      This will register an observer for camera state changes.
    */
    abstract public void observeCameraState(CameraStateCallback callback);

    /**
     * Implements every operation by calling the native method of the same name with a native_
     * prefix, always passing nativeRef first. The class is final and its only constructor is
     * private, so no Java code outside this class can construct one.
     */
    public static final class CppProxy extends ControlService
    {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        /**
         * Opaque handle of the native object. It is set once in the constructor, is never zero
         * once construction succeeds, and is the first argument of every native call.
         */
        private final long nativeRef;
    
        /**
         * The steps run in a fixed order so that an invalid handle is never stored or registered.
         */
        private CppProxy(long nativeRef)
        {
            // For example, a handle of 0 throws RuntimeException with the message shown, and the
            // object never reaches NativeObjectManager.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
            // Registration comes last, after nativeRef is validated and stored. It pairs this
            // proxy with the same kind of handle that nativeDestroy takes.
            NativeObjectManager.register(this, nativeRef);
        }
    
        /**
         * Static and taking only the handle, so it can be called without any proxy instance.
         */
        public native static void nativeDestroy(long nativeRef);
 
        /**
         * Like every override below, this does no checking of its own. Arguments, null included,
         * go to the native method as given, and its Task is returned as is.
         */
        @Override
        public Task enableLiveView(ResultCallback cb)
        {
            return native_enableLiveView(this.nativeRef, cb);
        }
        private native Task native_enableLiveView(long _nativeRef, ResultCallback cb);

        @Override
        public Task disableLiveView(ResultCallback cb)
        {
            return native_disableLiveView(this.nativeRef, cb);
        }
        private native Task native_disableLiveView(long _nativeRef, ResultCallback cb);

        @Override
        public Task cycleLiveViewZoom(ResultCallback cb)
        {
            return native_cycleLiveViewZoom(this.nativeRef, cb);
        }
        private native Task native_cycleLiveViewZoom(long _nativeRef, ResultCallback cb);

        @Override
        public Task setZoomedLiveViewCenterPosition(Point2d position, ResultCallback cb)
        {
            return native_setZoomedLiveViewCenterPosition(this.nativeRef, position, cb);
        }
        private native Task native_setZoomedLiveViewCenterPosition(long _nativeRef, Point2d position, ResultCallback cb);

        /**
         * ultrafast is passed through as a plain boolean. Starting the zoom here and stopping it
         * through zoomOpticalStop are separate native calls, each with its own callback and Task.
         */
        @Override
        public Task zoomInOpticalStart(boolean ultrafast, ResultCallback cb)
        {
            return native_zoomInOpticalStart(this.nativeRef, ultrafast, cb);
        }
        private native Task native_zoomInOpticalStart(long _nativeRef, boolean ultrafast, ResultCallback cb);

        @Override
        public Task zoomOutOpticalStart(boolean ultrafast, ResultCallback cb)
        {
            return native_zoomOutOpticalStart(this.nativeRef, ultrafast, cb);
        }
        private native Task native_zoomOutOpticalStart(long _nativeRef, boolean ultrafast, ResultCallback cb);

        @Override
        public Task zoomOpticalStop(ResultCallback cb)
        {
            return native_zoomOpticalStop(this.nativeRef, cb);
        }
        private native Task native_zoomOpticalStop(long _nativeRef, ResultCallback cb);

        @Override
        public Task enableWifi(ResultCallback cb)
        {
            return native_enableWifi(this.nativeRef, cb);
        }
        private native Task native_enableWifi(long _nativeRef, ResultCallback cb);

        @Override
        public Task disableWifi(ResultCallback cb)
        {
            return native_disableWifi(this.nativeRef, cb);
        }
        private native Task native_disableWifi(long _nativeRef, ResultCallback cb);

        @Override
        public Task enablePairing(ResultCallback cb)
        {
            return native_enablePairing(this.nativeRef, cb);
        }
        private native Task native_enablePairing(long _nativeRef, ResultCallback cb);

        @Override
        public Task disablePairing(ResultCallback cb)
        {
            return native_disablePairing(this.nativeRef, cb);
        }
        private native Task native_disablePairing(long _nativeRef, ResultCallback cb);

        @Override
        public Task deleteLook(String id, ResultCallback cb)
        {
            return native_deleteLook(this.nativeRef, id, cb);
        }
        private native Task native_deleteLook(long _nativeRef, String id, ResultCallback cb);

        /**
         * Takes no callback, unlike the Task methods. The outcome object comes straight from the
         * native side and holds either a String or an Error.
         */
        @Override
        public AsyncOutcome<String, Error> getActiveLook()
        {
            return native_getActiveLook(this.nativeRef);
        }
        private native AsyncOutcome<String, Error> native_getActiveLook(long _nativeRef);

        @Override
        public Task setActiveLook(String lookId, ResultCallback cb)
        {
            return native_setActiveLook(this.nativeRef, lookId, cb);
        }
        private native Task native_setActiveLook(long _nativeRef, String lookId, ResultCallback cb);

        /**
         * Returns the native AsyncOutcome whose success value is an ArrayList of LeicaLook. No
         * callback is involved.
         */
        @Override
        public AsyncOutcome<ArrayList<LeicaLook>, Error> listLooks()
        {
            return native_listLooks(this.nativeRef);
        }
        private native AsyncOutcome<ArrayList<LeicaLook>, Error> native_listLooks(long _nativeRef);

        /**
         * The slot, name and bytes cross unchanged, and Java does no size or emptiness check on
         * lutData.
         */
        @Override
        public Task uploadLLogLut(LLogLutSlot lutId, String name, byte[] lutData, ResultCallback cb)
        {
            return native_uploadLLogLut(this.nativeRef, lutId, name, lutData, cb);
        }
        private native Task native_uploadLLogLut(long _nativeRef, LLogLutSlot lutId, String name, byte[] lutData, ResultCallback cb);

        @Override
        public Task listLLogLuts(ResultCallback cb)
        {
            return native_listLLogLuts(this.nativeRef, cb);
        }
        private native Task native_listLLogLuts(long _nativeRef, ResultCallback cb);

        /**
         * Both image payloads are byte[], thumbnail first and cube second. Swapping them in a
         * caller still compiles, so the parameter order must be kept by hand.
         */
        @Override
        public Task uploadLook(String name, String artist, byte[] thumbnailData, byte[] cube, ResultCallback cb)
        {
            return native_uploadLook(this.nativeRef, name, artist, thumbnailData, cube, cb);
        }
        private native Task native_uploadLook(long _nativeRef, String name, String artist, byte[] thumbnailData, byte[] cube, ResultCallback cb);

        /**
         * The boxed Integer is returned as the native method gives it. If that is null, a caller
         * that unboxes it into an int gets a NullPointerException.
         */
        @Override
        public Integer getMaxLooks()
        {
            return native_getMaxLooks(this.nativeRef);
        }
        private native Integer native_getMaxLooks(long _nativeRef);

        /**
         * pressShutter and releaseShutter are separate calls with separate Tasks. This class keeps
         * no record of whether the shutter is held.
         */
        @Override
        public Task pressShutter(ResultCallback cb)
        {
            return native_pressShutter(this.nativeRef, cb);
        }
        private native Task native_pressShutter(long _nativeRef, ResultCallback cb);

        @Override
        public Task releaseShutter(ResultCallback cb)
        {
            return native_releaseShutter(this.nativeRef, cb);
        }
        private native Task native_releaseShutter(long _nativeRef, ResultCallback cb);

        @Override
        public Task setCaptureMode(CaptureMode status, ResultCallback cb)
        {
            return native_setCaptureMode(this.nativeRef, status, cb);
        }
        private native Task native_setCaptureMode(long _nativeRef, CaptureMode status, ResultCallback cb);

        /**
         * A synchronous read that returns the CaptureMode directly rather than through a Task or
         * callback.
         */
        @Override
        public CaptureMode getCaptureMode()
        {
            return native_getCaptureMode(this.nativeRef);
        }
        private native CaptureMode native_getCaptureMode(long _nativeRef);

        @Override
        public Task setFocusPoint(PointFloat2d focusPoint, ResultCallback cb)
        {
            return native_setFocusPoint(this.nativeRef, focusPoint, cb);
        }
        private native Task native_setFocusPoint(long _nativeRef, PointFloat2d focusPoint, ResultCallback cb);

        /**
         * dateTimeData and priority travel as separate arguments. DateTimeData itself carries the
         * timestamp, offset and daylight flag.
         */
        @Override
        public Task setDateTime(DateTimeData dateTimeData, Priority priority, ResultCallback cb)
        {
            return native_setDateTime(this.nativeRef, dateTimeData, priority, cb);
        }
        private native Task native_setDateTime(long _nativeRef, DateTimeData dateTimeData, Priority priority, ResultCallback cb);

        @Override
        public Task setAutoFocusMode(AutoFocusMode autoFocusMode, ResultCallback cb)
        {
            return native_setAutoFocusMode(this.nativeRef, autoFocusMode, cb);
        }
        private native Task native_setAutoFocusMode(long _nativeRef, AutoFocusMode autoFocusMode, ResultCallback cb);

        @Override
        public Task setRemoteStatus(RemoteFunction remoteFunction, RemoteStatus remoteStatus, ResultCallback cb)
        {
            return native_setRemoteStatus(this.nativeRef, remoteFunction, remoteStatus, cb);
        }
        private native Task native_setRemoteStatus(long _nativeRef, RemoteFunction remoteFunction, RemoteStatus remoteStatus, ResultCallback cb);

        /**
         * The only operation with no result, so nothing comes back to show whether registration
         * succeeded. The callback object is handed to native code as is.
         */
        @Override
        public void observeCameraState(CameraStateCallback callback)
        {
            native_observeCameraState(this.nativeRef, callback);
        }
        private native void native_observeCameraState(long _nativeRef, CameraStateCallback callback);
    }
}
