/*
 * Defines remote camera control. Zoom, look and LUT calls are suspend functions and must run
 * inside a coroutine. Live view, focus, pairing, Wi-Fi, shutter and mode changes return
 * Completables, and camera state arrives as a Flowable. The getters getMaxLooks and getCaptureMode
 * return their values directly.
 */
package net.grandcentrix.leicasdk.control

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import net.grandcentrix.libleica.AutoFocusMode
import net.grandcentrix.libleica.CameraState
import net.grandcentrix.libleica.CaptureMode
import net.grandcentrix.libleica.DateTimeData
import net.grandcentrix.libleica.LLogLut
import net.grandcentrix.libleica.LLogLutSlot
import net.grandcentrix.libleica.LeicaLook
import net.grandcentrix.libleica.Point2d
import net.grandcentrix.libleica.PointFloat2d
import net.grandcentrix.libleica.RemoteFunction
import net.grandcentrix.libleica.RemoteStatus

/**
 * Collection of methods to control the camera.
 *
 */
interface ControlService {

    fun setZoomedLiveViewCenterPosition(point: Point2d): Completable

    /**
     * Each start call is paired with zoomOpticalStop, and the fast flag picks the start speed.
     */
    suspend fun zoomInOpticalStart(fast: Boolean)

    suspend fun zoomOutOpticalStart(fast: Boolean)

    suspend fun zoomOpticalStop()

    /**
     * Nullable result, so callers must handle a missing look limit.
     */
    fun getMaxLooks(): Int?

    suspend fun listLooks(): List<LeicaLook>

    /**
     * Returns a look id or null, and setActiveLook also accepts null.
     */
    suspend fun getActiveLook(): String?

    suspend fun setActiveLook(id: String?)

    suspend fun uploadLook(id: String, name: String, lutData: ByteArray, iconData: ByteArray)

    suspend fun deleteLook(id: String)

    suspend fun listLLogLuts(): List<LLogLut>

    suspend fun uploadLLogLut(slot: LLogLutSlot, name: String, lutData: ByteArray)

    fun setFocusLocation(focusLocation: PointFloat2d): Completable

    fun setAutoFocusMode(mode: AutoFocusMode): Completable

    fun enableLiveView(): Completable

    fun disableLiveView(): Completable

    fun cycleLiveViewZoom(): Completable

    fun disablePairing(): Completable

    fun enablePairing(): Completable

    fun disableWifi(): Completable

    fun enableWifi(): Completable

    fun observeCameraState(): Flowable<CameraState>

    fun setCaptureMode(mode: CaptureMode): Completable

    /**
     * Pairs with releaseShutter, so a press is followed by its release.
     */
    fun pressShutter(): Completable

    fun releaseShutter(): Completable

    /**
     * Returns the mode directly, while setCaptureMode completes through the returned Completable.
     */
    fun getCaptureMode(): CaptureMode

    fun setDateTime(dateTime: DateTimeData): Completable

    fun setRemoteStatus(function: RemoteFunction, status: RemoteStatus): Completable
}
