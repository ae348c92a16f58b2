package net.grandcentrix.leicasdk.internal.discovery.nsd

import android.net.nsd.NsdServiceInfo

/**
 * This exception can be thrown if a service unregistration has failed.
 *
 * @property nsdServiceInfo of the service that failed to unregister
 * @property errorCode of the error
 */
internal data class UnregistrationFailedException(val nsdServiceInfo: NsdServiceInfo, val errorCode: Int) :
    Exception("Unregistration failed for $nsdServiceInfo with error $errorCode")
