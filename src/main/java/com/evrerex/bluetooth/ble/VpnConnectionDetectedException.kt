/*
 * Module-internal singleton exception with no message; the same instance is thrown every time.
 */
package com.evrerex.bluetooth.ble

internal object VpnConnectionDetectedException : IllegalStateException()
