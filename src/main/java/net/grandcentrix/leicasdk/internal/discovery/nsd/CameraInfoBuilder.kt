package net.grandcentrix.leicasdk.internal.discovery.nsd

import android.annotation.SuppressLint
import android.net.nsd.NsdServiceInfo
import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.CameraModel
import net.grandcentrix.libleica.LibLeica
import net.grandcentrix.libleica.Protocol
import net.grandcentrix.libleica.TransportType
import java.net.Inet4Address

/**
 * Turns NSD service records into CameraInfo; records that are not IPv4, have no '-' in the name or
 * have an unmatched service type are dropped.
 */
class CameraInfoBuilder(
    val libleica: LibLeica,
    private val apiChecker: NsdApiChecker
) {
    private val tag = "CameraInfoBuilder"

    /**
     * Tries to determine camera model from service name
     *
     * @param serviceName the service name, ie "SL2-123456"
     * @return the camera model as CameraModel enum, identified by the service name/name pattern,
     * or null if the name has no '-' separator
     */
    private fun getCameraModel(serviceName: String): CameraModel? {
        // Split name to prefix + postfix
        val modelString = serviceName.indexOf('-').let {
            if (it == -1) {
                return null
            }
            serviceName.substring(0, it).trim()
        }

        // A name with a '-' is never rejected here: a missing tool service or an unmatched prefix
        // gives UNKNOWN. "SL2-123456" is looked up as "SL2".
        return libleica.toolService?.getCameraModel(modelString) ?: CameraModel.UNKNOWN
    }

    /**
     * Determines protocol from service type
     *
     * @param serviceType the discovered service type
     * @return the found protocol
     */
    private fun getProtocol(serviceType: String): Protocol? {
        // IPPT uses ptp over tcp
        if (serviceType.contains("_ptp._tcp")) {
            return Protocol.IPPT
        }
        // EPXT uses http over tcp
        if (serviceType.contains("_xaccma-http._tcp")) {
            return Protocol.EPXT
        }
        // protocol could not be identified
        return null
    }

    /**
     * Converts an [NsdServiceInfo] to a [CameraInfo] object.
     * Tries to parse inet4 address as IPv4. Returns null if address is IPv6.
     * Will try to extract the [CameraModel] and protocol from the service name / service type
     */
    @SuppressLint("NewApi")
    fun toCameraInfo(serviceInfo: NsdServiceInfo): CameraInfo? {
        // From API 34 a service may list several addresses, so the first IPv4 one is taken and
        // IPv6 entries are skipped. Older APIs give one host, and the cast yields null for IPv6.
        val address: Inet4Address? = if (apiChecker.getApiLevel() >= 34) {
            serviceInfo.hostAddresses.filterIsInstance<Inet4Address>().firstOrNull()
        } else {
            serviceInfo.host as? Inet4Address
        }

        // query Inet4Address
        val hostAddress = address?.hostAddress
        if (hostAddress == null) {
            // only support Inet4 Addresses for now
            return null
        }

        val modelType = getCameraModel(serviceInfo.serviceName)
        val protocol = getProtocol(serviceInfo.serviceType)
        // The model is checked first, so a name without '-' is logged as an error even when the
        // service type is also unmatched.
        return when {
            modelType == null -> {
                OLSLog.e(tag, "could not identify camera model for service ${serviceInfo.serviceName}")
                null
            }

            // An unmatched type is only logged verbosely because the checks use contains(), not
            // exact equality.
            protocol == null -> {
                OLSLog.v(tag, "could not determine protocol for serviceType ${serviceInfo.serviceType}")
                null
            }

            else -> {
                CameraInfo(
                    serviceInfo.serviceName,
                    modelType,
                    hostAddress,
                    serviceInfo.port,
                    "",
                    "",
                    protocol,
                    TransportType.WIFI,
                )
            }
        }
    }
}
