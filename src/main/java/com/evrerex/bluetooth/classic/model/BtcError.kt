/*
 * Sealed Throwable hierarchy for classic Bluetooth errors, including a singleton discovery-timeout
 * case.
 */
package com.evrerex.bluetooth.classic.model

sealed class BtcError(message: String) : Throwable(message) {
    data object DiscoveryTimeout : BtcError("Timeout - No matching device found.")
}
