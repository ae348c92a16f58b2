/*
 * Resolves one NSD service through the older NsdManager.resolveService listener and turns the
 * outcome into camera found and lost events. Construction starts resolution at once.
 * onServiceResolved builds a CameraInfo, remembers it and sends CAMERAFOUND on the shared channel
 * from a launched coroutine. The running flag and announcedCameraInfo are shared between the
 * callbacks and stop(). stop() cancels a pending resolve on API 34 and newer, then sends
 * CAMERALOST only if a camera was announced.
 */
package net.grandcentrix.leicasdk.internal.discovery.nsd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.DiscoveryEvent
import net.grandcentrix.libleica.DiscoveryEventType

class NsdLegacyResolver(
    private val nsdManager: NsdManager,
    private val cameraInfoBuilder: CameraInfoBuilder,
    private val discoveryEventChannel: Channel<DiscoveryEvent>,
    private val coroutineScope: CoroutineScope,
    serviceInfo: NsdServiceInfo
) : NsdManager.ResolveListener, NsdServiceResolver {

    /**
     * Set only after a CameraInfo was built. Non-null means CAMERAFOUND went out, so a later stop
     * owes a CAMERALOST for it.
     */
    private var announcedCameraInfo: CameraInfo? = null

    private val tag = "NsdLegacyResolver"

    /**
     * Starts true because init already issues resolveService; once false, stop() only emits the lost event.
     */
    private var running = true

    init {
        @Suppress("DEPRECATION")
        OLSLog.d(tag, "resolving service $serviceInfo with listener $this")
        nsdManager.resolveService(serviceInfo, this)
    }

    /**
     * Clears the field after sending, so a second stop that runs after this coroutine sends
     * nothing more.
     */
    private fun emitDiscoveryLost() {
        coroutineScope.launch {
            announcedCameraInfo?.let {
                OLSLog.d(tag, "lost camera $it")
                discoveryEventChannel.send(DiscoveryEvent(DiscoveryEventType.CAMERALOST, it))
                announcedCameraInfo = null
            }
        }
    }

    override fun onResolveFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {
        @Suppress("DEPRECATION")
        OLSLog.e(tag, "encountered error $errorCode while resolving service $serviceInfo with listener $this")
        running = false;
    }


    override fun onServiceResolved(serviceInfo: NsdServiceInfo?) {
        coroutineScope.launch {
            if (serviceInfo != null && announcedCameraInfo == null) {
                cameraInfoBuilder.toCameraInfo(serviceInfo)?.let {
                    announcedCameraInfo = it
                    discoveryEventChannel.send(DiscoveryEvent(DiscoveryEventType.CAMERAFOUND, it))
                } ?: OLSLog.w(tag,"could not get camera from service info $serviceInfo - resolving failed")
            }
            running = false
        }
    }

    override fun stop() {
        if (!running) {
            emitDiscoveryLost()
            return
        }

        @Suppress("DEPRECATION")
        OLSLog.d(tag, "stop resolving with listener $this")

        // stopServiceResolution exists only from API 34. On older versions a pending resolve is
        // left to finish on its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                nsdManager.stopServiceResolution(this)
            } catch (error: Error) {
                OLSLog.e(tag, "error while stopping service resolution - $error")
            }
        }

        running = false
        emitDiscoveryLost()
    }
}
