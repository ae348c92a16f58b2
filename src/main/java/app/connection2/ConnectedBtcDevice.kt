/*
 * Groups a MAC address string with a Bluetooth socket as one value.
 */
package app.connection2

import android.bluetooth.BluetoothSocket

data class ConnectedBtcDevice(
    val macAddress: String,
    val socket: BluetoothSocket,
)
