package net.grandcentrix.leicasdk.control

import Ad.a_2
import Ad.g_2

import net.grandcentrix.libleica.AutoFocusMode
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

    fun setZoomedLiveViewCenterPosition(point: Point2d): a_2

    suspend fun zoomInOpticalStart(fast: Boolean)

    suspend fun zoomOutOpticalStart(fast: Boolean)

    suspend fun zoomOpticalStop()

    /**
     * Nullable and not suspending, unlike the other look calls.
     */
    fun getMaxLooks(): Int?

    suspend fun listLooks(): List<LeicaLook>

    /**
     * Looks are addressed by string id throughout getActiveLook, setActiveLook, uploadLook and
     * deleteLook.
     */
    suspend fun getActiveLook(): String

    suspend fun setActiveLook(id: String)

    suspend fun uploadLook(id: String, name: String, lutData: ByteArray, iconData: ByteArray)

    suspend fun deleteLook(id: String)

    suspend fun listLLogLuts(): List<LLogLut>

    /**
     * L-Log LUTs are addressed by slot rather than id, and this interface offers no way to delete
     * one.
     */
    suspend fun uploadLLogLut(slot: LLogLutSlot, name: String, lutData: ByteArray)

    fun setFocusLocation(focusLocation: PointFloat2d): a_2

    fun setAutoFocusMode(mode: AutoFocusMode): a_2

    fun enableLiveView(): a_2

    fun disableLiveView(): a_2

    fun cycleLiveViewZoom(): a_2

    fun disablePairing(): a_2

    fun enablePairing(): a_2

    fun disableWifi(): a_2

    fun enableWifi(): a_2

    fun observeCameraState(): g_2<CameraState>

    fun setCaptureMode(mode: CaptureMode): a_2

    /**
     * Pressing and releasing are separate calls, so each press needs its own releaseShutter.
     */
    fun pressShutter(): a_2

    fun releaseShutter(): a_2

    /**
     * Returns the mode directly, while setCaptureMode completes through the returned a_2.
     */
    fun getCaptureMode(): CaptureMode

    fun setDateTime(dateTime: DateTimeData): a_2

    fun setRemoteStatus(function: RemoteFunction, status: RemoteStatus): a_2
}
