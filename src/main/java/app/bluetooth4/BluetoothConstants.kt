package app.bluetooth4

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.IntentFilter
import java.util.UUID

object BluetoothConstants {
    /** The serial port service that the print camera answers on. */
    val SERVICE_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    /** The classic discovery's broadcasts: a device found, discovery started and finished. */
    val DISCOVERY_FILTER = IntentFilter(BluetoothDevice.ACTION_FOUND).apply {
        addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
    }
}
