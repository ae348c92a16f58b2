package printcamera

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import java.awt.image.BufferedImage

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

    /** Bit 0 print, bit 1 live view, bit 2 photo upload, bit 4 camera log. */
    var functions: Byte = 0x17

    /** JPEG photos the camera holds to send to the phone, oldest first. */
    val photos = mutableListOf<ByteArray>()

    /** Bytes of a photo sent in one frame. */
    var frameSize = 1000

    /** Colour of the scene in front of the lens: live view shows it and a shot takes it. */
    var scene = 0x33AA33

    /** The last shot taken by remote control, as it is sent to the phone. */
    var shot: ByteArray? = null

    /** Services answered with result byte 0x7F (not accepted) instead of their data. */
    val refused = mutableSetOf<Int>()

    /** Films left in the pack; a print takes one. */
    var films = 10

    /** Battery charge in percent. */
    var battery = 80

    /** Status polls that a print takes to come out. */
    var printSteps = 2

    /** Photos printed since power-on. */
    var printed = 0

    /** The last image the phone sent to print, as it came. */
    var lastPrint: ByteArray? = null

    /** Bytes of an image the phone sends in one frame. */
    var uploadChunk = 900

    private var upload = ByteArrayOutputStream()
    private var uploadSize = 0
    private var pendingPrint: ByteArray? = null

    private var printing = 0
    private var printDone = false

    /** Services the camera takes but never answers. */
    val silent = mutableSetOf<Int>()

    /** Every service (two bytes) the app asked for, in order. */
    val received: MutableList<Int> = CopyOnWriteArrayList()

    private val thread = Thread({ serve() }, "print-camera").apply { isDaemon = true }

    fun start(): PrintCameraDevice = apply { thread.start() }

    /** Switches the camera off: it stops reading and answering, as when it leaves radio range. */
    fun powerOff() {
        thread.interrupt()
        thread.join()
    }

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
                if (service !in silent) answer(service, payload)
            }
        } catch (e: IOException) {
            // The app closed the socket.
        }
    }

    private fun answer(service: Int, payload: ByteArray) {
        when (if (service in refused) -1 else service) {
            0x0000 -> reply(service, 0, byteArrayOf(functions, 0, 0, 0, 0, 0, 0, 0))
            0x0001 -> reply(service, 0, text(payload[0], info[payload[0].toInt()]))
            0x0002 -> reply(service, 0, info(payload[0]))
            0x8200, 0x8202 -> reply(service, 0, ByteArray(0))
            0x8201 -> {
                // A live view frame in one piece (flag 1, the last); about 25 frames a second.
                Thread.sleep(40)
                val frame = jpeg(scene, 32, 24)
                reply(service, 0, ByteBuffer.allocate(4 + frame.size).put(1).put(0).putShort(frame.size.toShort()).put(frame).array())
            }
            0x8210 -> {
                shot = takePhoto(scene)
                reply(service, 0, ByteArray(0))
            }
            0x8220 -> reply(service, 0, ByteBuffer.allocate(9).put(0).putInt(shot!!.size).putInt(frameSize).array())
            0x8221 -> {
                val index = ByteBuffer.wrap(payload).int
                val chunk = shot!!.copyOfRange(index * frameSize, minOf(shot!!.size, (index + 1) * frameSize))
                reply(service, 0, ByteBuffer.allocate(4 + chunk.size).putInt(index).put(chunk).array())
            }
            0x8222 -> reply(service, 0, ByteArray(0))
            0x8100 -> reply(service, 0, photoInfo())
            0x8101 -> {
                val photo = photos[ByteBuffer.wrap(payload).int]
                reply(service, 0, ByteBuffer.allocate(9).put(1).putInt(photo.size).putInt(frameSize).array())
            }
            0x8102 -> {
                val index = ByteBuffer.wrap(payload).int
                val photo = photos[0]
                val chunk = photo.copyOfRange(index * frameSize, minOf(photo.size, (index + 1) * frameSize))
                reply(service, 0, ByteBuffer.allocate(4 + chunk.size).putInt(index).put(chunk).array())
            }
            0x8103 -> reply(service, 0, ByteArray(0))
            0x8108 -> {
                photos.removeAt(ByteBuffer.wrap(payload).int)
                reply(service, 0, ByteArray(0))
            }
            0x1000, 0x2000 -> {
                uploadSize = ByteBuffer.wrap(payload, if (service == 0x1000) 4 else 0, 4).int
                upload = ByteArrayOutputStream()
                reply(service, 0, ByteBuffer.allocate(4).putInt(uploadChunk).array())
            }
            0x1001, 0x2001 -> {
                upload.write(payload, 4, payload.size - 4)
                reply(service, 0, payload.copyOf(4))
            }
            0x1002 -> if (films > 0) {
                lastPrint = upload.toByteArray().copyOf(uploadSize)
                films--
                printed++
                reply(service, 0, ByteArray(0))
            } else {
                reply(service, 0xB0, ByteArray(0))
            }
            0x2002 -> reply(service, 0, ByteArray(0))
            0x2080 -> if (films > 0 && printing == 0) {
                pendingPrint = upload.toByteArray().copyOf(uploadSize)
                printing = printSteps
                printDone = false
                reply(service, 0, byteArrayOf(1))
            } else {
                reply(service, 0xB0, ByteArray(0))
            }
            0x2081 -> reply(service, 0, byteArrayOf(0, 0, 100))
            0x1080, 0x8230 -> if (films > 0 && printing == 0) {
                // 0x8230 prints the last shot during remote control.
                if (service == 0x8230) pendingPrint = shot
                printing = printSteps
                printDone = false
                reply(service, 0, byteArrayOf(printSteps.toByte()))
            } else {
                reply(service, 0xB0, ByteArray(0))
            }
            0x0010 -> reply(service, 0, text(1, "HEAD-${modelNumber}"))
            0x2010 -> reply(service, 0, byteArrayOf(0, 1))
            else -> reply(service, 127, ByteArray(0))
        }
    }

    /**
     * Type 0 image formats, 1 free (3) or busy, 2 status: films, battery, ready, phase (4
     * printing), done; 4 the number of photos to send and the flash mode (1 auto).
     */
    private fun info(type: Byte): ByteArray = when (type.toInt()) {
        0 -> byteArrayOf(type, 0x38)
        1 -> byteArrayOf(type, if (printing > 0) 0 else 3)
        2 -> {
            if (printing > 0 && --printing == 0) {
                films--
                printed++
                printDone = true
                pendingPrint?.let { lastPrint = it }
                pendingPrint = null
            }
            val phase = if (printing > 0) 4 else 0
            byteArrayOf(type, films.toByte(), battery.toByte(), 1, phase.toByte(), if (printDone) 1 else 0)
        }
        4 -> byteArrayOf(type, photos.size.toByte(), 1)
        else -> byteArrayOf(type, 0)
    }

    /** The next photo to send: flags (1, a photo only), a 20-byte name and its index. */
    private fun photoInfo(): ByteArray =
        ByteBuffer.allocate(25).put(1).put("PHOTO%015d".format(photos.size).toByteArray()).putInt(0).array()

    /** Takes a photo of one colour, 64 by 48 pixels; it waits to be sent to the phone. */
    fun takePhoto(rgb: Int): ByteArray = jpeg(rgb, 64, 48).also { photos += it }

    private fun jpeg(rgb: Int, width: Int, height: Int): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, rgb)
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "jpg", out)
        return out.toByteArray()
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
