package printcamera

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Stand-in for the Bluetooth print camera (a device): the far end of the classic Bluetooth socket.
 * It reads the frames the app writes ("Ab", 2-byte length, two service bytes, payload, checksum)
 * and answers each with a frame of the same service: 2 header bytes, the length, the service
 * bytes, a result byte (0 is ok), the payload and a checksum that makes the byte sum end in 0xFF.
 */
class PrintCameraDevice(
    private val requests: InputStream,
    private val replies: OutputStream,
    val modelNumber: String = "PC-1",
) {
    /** Info strings by the info type the app asks for (0 manufacturer ... 5 software version). */
    val info = listOf("Stand-in", modelNumber, "0001", "1.0", "1.0", "1.0")

    /** Bit 0 print, bit 1 live view, bit 4 camera log; the eight info versions follow. */
    var functions: Byte = 0x13

    /** Services answered with result byte 0x7F (not accepted) instead of their data. */
    val refused = mutableSetOf<Int>()

    /** Every service (two bytes) the app asked for, in order. */
    val received = mutableListOf<Int>()

    private val thread = Thread({ serve() }, "print-camera").apply { isDaemon = true }

    fun start(): PrintCameraDevice = apply { thread.start() }

    private fun serve() {
        val input = DataInputStream(requests)
        try {
            while (true) {
                input.readUnsignedShort()
                val length = input.readUnsignedShort()
                val service = input.readUnsignedShort()
                val payload = ByteArray(length - 7).also { input.readFully(it) }
                input.readByte()
                received += service
                answer(service, payload)
            }
        } catch (e: IOException) {
            // The app closed the socket.
        }
    }

    private fun answer(service: Int, payload: ByteArray) {
        when (if (service in refused) -1 else service) {
            0x0000 -> reply(service, 0, byteArrayOf(functions, 0, 0, 0, 0, 0, 0, 0))
            0x0001 -> reply(service, 0, text(payload[0], info[payload[0].toInt()]))
            0x0002 -> reply(service, 0, byteArrayOf(payload[0], 0x30))
            0x0010 -> reply(service, 0, text(1, "HEAD-${modelNumber}"))
            0x2010 -> reply(service, 0, byteArrayOf(0, 1))
            else -> reply(service, 127, ByteArray(0))
        }
    }

    private fun text(type: Byte, value: String): ByteArray {
        val bytes = value.toByteArray()
        return byteArrayOf(type, bytes.size.toByte()) + bytes
    }

    @Synchronized
    fun reply(service: Int, result: Int, payload: ByteArray) {
        val buffer = ByteArrayOutputStream()
        DataOutputStream(buffer).apply {
            writeBytes("aB")
            writeShort(payload.size + 8)
            writeShort(service)
            writeByte(result)
            write(payload)
        }
        val frame = buffer.toByteArray()
        replies.write(frame + (0xFF - (frame.sum() and 0xFF)).toByte())
        replies.flush()
    }
}
