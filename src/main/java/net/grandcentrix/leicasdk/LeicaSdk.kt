package net.grandcentrix.leicasdk

import Ad.g_2
import Ad.y_2

import android.net.Network

import net.grandcentrix.leicasdk.connection.ConnectionService
import net.grandcentrix.leicasdk.tool.ToolService
import net.grandcentrix.leicasdk.util.PtpUtils
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.CameraModelDetails
import net.grandcentrix.libleica.PTPBLEPropertyChannel
import net.grandcentrix.libleica.SettingService

/**
 * Instances come from LeicaSdkBuilder.build, which first checks that both paths are writable
 * directories.
 */
interface LeicaSdk {
    /**
     * Version number of this SDK
     */
    val versionNumber: String

    fun discoverCameras(): g_2<List<CameraInfo>>

    fun connectCamera(
      cameraInfo: CameraInfo,
      deviceName: String,
      lightweight: Boolean,
      progressClosure: @JvmSuppressWildcards (Float) -> Unit
    ): y_2<ConnectionService>

    fun observeDebugStatus(): g_2<String>

    fun getToolService(): ToolService

    fun getPtpUtils(): PtpUtils

    fun makePTPBLESettingService(
      cameraDetails: CameraModelDetails,
      channel: PTPBLEPropertyChannel,
      liveExposureHandler: @JvmSuppressWildcards suspend () -> Boolean
    ): y_2<SettingService>

    fun getWifiNetwork(): Network?

    fun setWifiNetwork(network: Network?)
}
