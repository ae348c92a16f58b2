/*
 * Pairs a scanned Bluetooth device with a name.
 */
package app.bluetooth4

import android.bluetooth.BluetoothDevice

data class DiscoveredDevice(
    val name: String,
    val device: BluetoothDevice
)
