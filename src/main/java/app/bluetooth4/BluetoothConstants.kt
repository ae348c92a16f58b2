package app.bluetooth4

import java.util.UUID

object BluetoothConstants {
    /** The serial port service that the print camera answers on. */
    val SERVICE_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
}
