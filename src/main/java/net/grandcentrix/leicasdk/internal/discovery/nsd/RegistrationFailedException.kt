package net.grandcentrix.leicasdk.internal.discovery.nsd

import android.net.nsd.NsdServiceInfo

/**
 * This exception can be thrown if a service registration has failed.
 *
 * @property nsdServiceInfo of the registration that have failed
 * @property errorCode of the error
 */
internal data class RegistrationFailedException(val nsdServiceInfo: NsdServiceInfo, val errorCode: Int) :
    Exception("Registration failed for $nsdServiceInfo with error $errorCode")
