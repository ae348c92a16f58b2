package bluetooth

import android.bluetooth.BluetoothSocket
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.IOException

/**
 * Reads the socket in a loop, joins chunks into length-framed packets and passes each complete
 * packet to the listener.
 */
class SocketReaderThread(socket: BluetoothSocket, var listener: PrinterConnection?) : Thread() {
    val input: BufferedInputStream?
    val output: BufferedOutputStream?

    init {
        var inStream: BufferedInputStream? = null
        var out: BufferedOutputStream? = null
        // If either stream fails to open, run reads nothing and reports error 5.
        try {
            inStream = BufferedInputStream(socket.inputStream)
            out = BufferedOutputStream(socket.outputStream)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        input = inStream
        output = out
    }

    override fun run() {
        val input = input
        var output = output
        if (input != null && output != null) {
            try {
                var bytes: ByteArray
                var start = false
                var totalBytes = 0
                var readBuffer: ArrayList<Byte>? = ArrayList<Byte>()
                val buffer = ByteArray(4000)
                // The loop ends only through an IOException, which is reported as error 4.
                while (true) {
                    val numBytes = input.read(buffer)
                    if (numBytes <= 0) continue
                    val data = buffer.sliceArray(IntRange(0, numBytes - 1))
                    if (!start) {
                        // The first two bytes are skipped, the next two hold the total packet length
                        val dataStream = DataInputStream(ByteArrayInputStream(data))
                        dataStream.read(ByteArray(2), 0, 2)
                        totalBytes = dataStream.readUnsignedShort()
                        // A chunk that holds just the whole packet delivers it at once. Otherwise the
                        // chunk starts a buffered packet, framed below.
                        if (totalBytes == data.size) {
                            listener?.onResponse(data)
                            continue
                        }
                        readBuffer!!.clear()
                        start = true
                    }
                    if (readBuffer!!.size + data.size < totalBytes) {
                        readBuffer!!.addAll(data.toList())
                    } else if (readBuffer!!.size + data.size == totalBytes) {
                        start = false
                        readBuffer!!.addAll(data.toList())
                        bytes = readBuffer!!.toByteArray()
                        listener?.onResponse(bytes)
                    } else {
                        // When a chunk runs past the packet, the packet is delivered at exactly
                        // totalBytes and later bytes go into a fresh buffer, each next packet
                        // framed by the length in its own header (0 until that header is in).
                        for (toAdd in data) {
                            readBuffer!!.add(toAdd)
                            if (readBuffer!!.size == 4) {
                                totalBytes = DataInputStream(ByteArrayInputStream(readBuffer!!.toByteArray(), 2, 2)).readUnsignedShort()
                            }
                            if (readBuffer!!.size == totalBytes) {
                                bytes = readBuffer!!.toByteArray()
                                listener?.onResponse(bytes)
                                readBuffer = ArrayList<Byte>()
                                totalBytes = 0
                            }
                        }
                        start = readBuffer!!.isNotEmpty()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                listener?.reportError(4)
            }
        } else {
            listener?.reportError(5)
        }
    }
}
