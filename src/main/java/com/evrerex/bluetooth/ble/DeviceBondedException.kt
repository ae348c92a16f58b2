/*
 * Module-internal singleton exception for a device bonded outside the app; one shared instance.
 */
package com.evrerex.bluetooth.ble

internal object DeviceBondedException : IllegalStateException("Device was bonded outside app.")
