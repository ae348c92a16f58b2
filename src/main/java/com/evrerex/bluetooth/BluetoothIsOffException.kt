/*
 * Module-internal singleton exception thrown when Bluetooth is switched off; one shared instance.
 */
package com.evrerex.bluetooth

internal object BluetoothIsOffException :
    IllegalStateException("Bluetooth is off")
