/*
 * Resolves one NSD service on API 34 and newer by registering a ServiceInfoCallback whose updates
 * arrive on the main executor. Each update is tried as a CameraInfo until one builds, and that one
 * is announced once as CAMERAFOUND. Service loss or callback unregistration announces CAMERALOST.
 * stop() unregisters the callback unless registration failed, and the lost event then arrives
 * through onServiceInfoCallbackUnregistered.
 */
package net.grandcentrix.leicasdk.internal.discovery.nsd

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import androidx.annotation.RequiresApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.DiscoveryEvent
import net.grandcentrix.libleica.DiscoveryEventType

@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
class NsdModernResolver(
    context: Context,
    private val nsdManager: NsdManager,
    private val cameraInfoBuilder: CameraInfoBuilder,
    private val discoveryEventChannel: Channel<DiscoveryEvent>,
    private val coroutineScope: CoroutineScope,
    serviceInfo: NsdServiceInfo
) : NsdManager.ServiceInfoCallback, NsdServiceResolver {

    /**
     * Non-null once CAMERAFOUND is queued. It blocks further updates and marks that a CAMERALOST
     * is owed.
     */
    private var announcedCameraInfo: CameraInfo? = null

    /**
     * Lets stop() skip unregistering a callback that never got registered.
     */
    private var registrationFailed = false

    private val tag = "NsdModernResolver"

    init {
        @Suppress("DEPRECATION")
        OLSLog.d(tag, "resolving service $serviceInfo with listener $this")
        nsdManager.registerServiceInfoCallback(
            serviceInfo,
            context.mainExecutor,
            this
        )
    }

    private fun emitDiscoveryLost() {
        coroutineScope.launch {
            announcedCameraInfo?.let {
                OLSLog.d(tag, "lost camera $it")
                discoveryEventChannel.send(DiscoveryEvent(DiscoveryEventType.CAMERALOST, it))
                announcedCameraInfo = null
            }
        }
    }


    override fun onServiceInfoCallbackRegistrationFailed(errorCode: Int) {
        @Suppress("DEPRECATION")
        OLSLog.e(tag, "callback registration failed with error $errorCode")
        registrationFailed = true
    }

    override fun onServiceInfoCallbackUnregistered() {
        emitDiscoveryLost()
    }

    override fun onServiceLost() {
        emitDiscoveryLost()
    }

    /**
     * The field is set before the launch, so an update that arrives before the send runs is
     * already ignored.
     */
    override fun onServiceUpdated(serviceInfo: NsdServiceInfo) {
        if (announcedCameraInfo != null) return
        cameraInfoBuilder.toCameraInfo(serviceInfo)?.let {
            announcedCameraInfo = it
            coroutineScope.launch {
                discoveryEventChannel.send(DiscoveryEvent(DiscoveryEventType.CAMERAFOUND, it))
            }
        } ?: run {
            // An incomplete update only logs, and a later update may carry enough to build the
            // camera.
            OLSLog.d(tag, "could not get camera from service info $serviceInfo - wait for more information")
        }
    }

    override fun stop() {
        OLSLog.d(tag, "stop resolving with listener $this")
        if (registrationFailed) return
        nsdManager.unregisterServiceInfoCallback(this)
    }
}
