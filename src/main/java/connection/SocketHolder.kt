package connection

import android.bluetooth.BluetoothSocket
import bluetooth.PrinterConnection
import bluetooth.SocketReaderThread

/**
 * A connected printer socket with the thread that reads it. The reader starts at once; it passes
 * each frame to the printer set as its listener.
 */
class SocketHolder(val socket: BluetoothSocket, var owner: Any? = null) {
    val reader: SocketReaderThread = SocketReaderThread(socket, owner as PrinterConnection?).apply {
        isDaemon = true
        start()
    }
}
