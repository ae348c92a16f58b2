package net.grandcentrix.leicasdk.internal.discovery.nsd

import android.net.nsd.NsdServiceInfo

/**
 * This exception can be thrown if resolving a service has failed.
 *
 * @property nsdServiceInfo of the service that failed to resolve
 * @property errorCode of the error
 */
internal data class ResolveFailedException(val nsdServiceInfo: NsdServiceInfo, val errorCode: Int) :
    Exception("Resolve failed for $nsdServiceInfo with error $errorCode")
