/*
 * Finds cameras on the local network by browsing NSD for two service types at once and turning
 * each discovery event into a camera found or lost event through DiscoveryEventHandler and
 * ServiceFoundHandler. Each discoverCameras call creates a name-to-CameraInfo map that both
 * handlers share. A Wi-Fi multicast lock is held from that call until the returned stream is
 * disposed.
 */
package net.grandcentrix.leicasdk.internal.discovery

import android.content.Context
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import discoveryoptions.DiscoveryOptions
import net.grandcentrix.leicasdk.discovery.DiscoveryService
import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.CameraModel
import net.grandcentrix.libleica.LibLeica
import net.grandcentrix.libleica.Protocol
import nsddiscovery.DiscoveryConfiguration
import rx.FlowStream
import rx.StreamScheduler
import rxcreate.CreateStream
import rxnsd.NsdOnSubscribe
import rxnsd.RxNsdManager
import rxoperators.DoOnEachStream
import rxoperators.DoOnLifecycleStream
import rxschedulers.StreamSchedulers
import support.EmptyCallbacks
import support.Throwables

internal class BonjourDiscoveryService(
        private val mLibLeica: LibLeica,
        private val mScheduler: StreamScheduler,
        internal val mNsdManager: RxNsdManager,
        private val mContext: Context
) : DiscoveryService {
    /**
     * Runs discovery on the IO scheduler and builds its own RxNsdManager from the context.
     */
    constructor(context: Context,
                libLeica: LibLeica) : this(libLeica, StreamSchedulers.IO, RxNsdManager(context), context)

    /**
     * Created on first discovery and reference counted, so each acquire needs its own release and
     * overlapping discovery streams keep the lock held until the last one is disposed.
     */
    private val multicastLock: WifiManager.MulticastLock by lazy {
        val wifiManager = mContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager.createMulticastLock("Camera Companion").apply { setReferenceCounted(true) }
    }

    internal val tag = BonjourDiscoveryService::class.java.simpleName

    /**
     * Takes the serial number as the trimmed text before the first '-', so service name "ABC123
     * -Cam" gives "ABC123"; a name without '-' yields null, and toCameraInfo then rejects the
     * service.
     */
    private fun getCameraModel(info: NsdServiceInfo): CameraModel? {
        val index = info.serviceName.indexOf('-')
        if (index != -1) {
            val serialNumber = info.serviceName.substring(0, index).trim()
            // Falls back to UNKNOWN when the lookup chain is null, for example when there is no
            // tool service, so any name containing '-' yields a model.
            return mLibLeica.getToolService()?.getCameraModel(serialNumber) ?: CameraModel.UNKNOWN
        }

        return null
    }

    /**
     * Matches by prefix, so any suffix after the type is accepted; other types give null.
     */
    private fun getProtocol(info: NsdServiceInfo): Protocol? = when {
        info.serviceType.startsWith("_ptp._tcp") -> Protocol.IPPT
        info.serviceType.startsWith("_xaccma-http._tcp") -> Protocol.EPXT
        else -> null
    }

    /**
     * Checks model, protocol and address in that order and returns null at the first missing one,
     * logging which one it was.
     */
    internal fun toCameraInfo(info: NsdServiceInfo): CameraInfo? {
        val model = getCameraModel(info)
        val protocol = getProtocol(info)
        val address = info.host.hostAddress

        when {
            model == null -> {
                OLSLog.e(tag, "could not identify camera model for service ${info.serviceName}")
                return null
            }
            protocol == null -> {
                OLSLog.v(tag, "could not determine protocol for serviceType ${info.serviceType}")
                return null
            }
            address == null -> {
                OLSLog.e(tag, "could not determine IP address for serviceName ${info.serviceName}")
                return null
            }
            else -> return CameraInfo(info.serviceName,
                                      model,
                                      address,
                                      info.port,
                                      "",
                                      "",
                                      protocol)
        }
    }

    override fun discoverCameras(): FlowStream {
        OLSLog.d(tag, "searching for devices")
        // Scoped to this call, so the lost handler reports only cameras that this stream
        // announced.
        val alreadyDiscovered = mutableMapOf<String, CameraInfo>()

        // Taken when the method is called rather than on subscription; the dispose callback below
        // is the matching release.
        multicastLock.acquire()

        return CreateStream(2, NsdOnSubscribe(mNsdManager, DiscoveryOptions.DEFAULT, DiscoveryConfiguration("_ptp._tcp"), 0))
                .mergeWith(CreateStream(2, NsdOnSubscribe(mNsdManager, DiscoveryOptions.DEFAULT, DiscoveryConfiguration("_xaccma-http._tcp"), 0)))
                .subscribeOn(mScheduler)
                .observeOn(mScheduler)
                .flatMap(DiscoveryEventHandler(this, alreadyDiscovered)::invoke)
                .let { stream ->
                    DoOnEachStream(
                            stream,
                            EmptyCallbacks.EMPTY_CONSUMER,
                            {
                                // Only the error callback does work: it logs the failure with its
                                // stack trace.
                                OLSLog.e(tag, "discovery failed with exception:\n${Throwables.stackTraceString(it)}")
                            },
                            EmptyCallbacks.EMPTY_ACTION
                    )
                }
                // release the multicast lock once the subscription is disposed
                .let { stream ->
                    DoOnLifecycleStream(
                            stream,
                            EmptyCallbacks.EMPTY_CONSUMER,
                            {
                                multicastLock.release()
                                OLSLog.d(tag, "discovery disposed")
                            },
                            3
                    )
                }
                .toFlowStream(3)
    }
}
