/*
 * Declares the entry contract of the SDK: cameras are discovered as a stream of events, and
 * connecting to one yields a ConnectionService. Tool, PTP and BLE setting services are reached
 * from here, along with a Wi-Fi Network slot that can be read back and cleared with null.
 */
package net.grandcentrix.leicasdk

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import android.net.Network

import net.grandcentrix.leicasdk.connection.ConnectionService
import net.grandcentrix.leicasdk.tool.ToolService
import net.grandcentrix.leicasdk.util.PtpUtils
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.CameraModelDetails
import net.grandcentrix.libleica.DebugStatus
import net.grandcentrix.libleica.LiveExposureData
import net.grandcentrix.libleica.DiscoveryEvent
import net.grandcentrix.libleica.PTPBLEPropertyChannel
import net.grandcentrix.libleica.SettingService

interface LeicaSdk {
    /**
     * Version number of this SDK
     */
    val versionNumber: String

    fun discoverCameras(): Flowable<DiscoveryEvent>

    fun connectCamera(
      cameraInfo: CameraInfo,
      deviceName: String,
      lightweight: Boolean,
      progressClosure: @JvmSuppressWildcards (Float) -> Unit
    ): Single<ConnectionService>

    fun observeDebugStatus(): Flowable<DebugStatus>

    fun getToolService(): ToolService

    fun getPtpUtils(): PtpUtils

    /**
     * The live exposure handler is nullable, so callers may build the service without one.
     */
    fun makePTPBLESettingService(
      cameraDetails: CameraModelDetails,
      channel: PTPBLEPropertyChannel,
      liveExposureHandler: ((LiveExposureData) -> Unit)?
    ): Single<SettingService>

    fun getWifiNetwork(): Network?

    fun setWifiNetwork(network: Network?)
}
