/*
 * Exception carrying the UUID of a Bluetooth characteristic that could not be found.
 */
package com.evrerex.bluetooth.ble

import java.util.UUID

data class BluetoothCharacteristicException(val uuid: UUID):
    UnsupportedOperationException("Bluetooth characteristic with UUID $uuid not found.")
