package bluetooth

import android.os.Looper
import app.obvenex.WeldevikTask
import connection.SocketHolder
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import printcamera.connectedPrinter
import printcamera.initialize

@RunWith(RobolectricTestRunner::class)
class WeldevikPrinterTest {
    @Test
    fun connectReadsThePrinterInfoStepByStep() {
        val (printer, camera) = connectedPrinter()

        assertEquals(1 to 0, printer.initialize())
        val info = printer.deviceInfo!!
        assertEquals("Stand-in", info.manufacturerName)
        assertEquals("PC-1", info.modelNumber)
        assertEquals("1.0", info.swRevision)
        assertTrue(info.isPrintFunctionAvailable())
        assertEquals(listOf(0x0000, 0x0001, 0x0001, 0x0001, 0x0001, 0x0001, 0x0001, 0x0002, 0x2010), camera.received)
        assertTrue(printer.canPrint { _, _ -> })

        // A model prefix that the printer's model number lacks stops printing with status 8.
        app.util2.modelPrefix = "XY"
        try {
            val status = CompletableFuture<Int>()
            assertFalse(printer.canPrint { s, _ -> status.complete(s) })
            assertEquals(8, status.get())
        } finally {
            app.util2.modelPrefix = null
        }
    }

    @Test
    fun aRefusedStepEndsSetupWithThePrintersCode() {
        val (printer, _) = connectedPrinter { it.refused += 0x0002 }
        // Result byte 0x7F is the printer's code 4, reported with the printer-error status 10.
        assertEquals(10 to 4, printer.initialize())
        assertNull(printer.deviceInfo)
        // The failed task no longer holds the printer: the next one may start.
        assertTrue(printer.checkReady { _, _ -> })
    }

    @Test
    fun aReplyThatNeverComesEndsSetupWithTheTimeoutStatus() {
        val (printer, camera) = connectedPrinter { it.silent += 0x0002 }
        val result = CompletableFuture<Pair<Int, Int>>()
        printer.connect { status, error -> result.complete(status to error) }
        while (0x0002 !in camera.received) Thread.sleep(10)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PrinterConnection.responseTimeout))

        assertEquals(11 to 0, result.get(5, TimeUnit.SECONDS))
    }

    @Test
    fun aFrameFromTheSocketReachesThePrinterThatOwnsTheHolder() {
        val socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
            .createRfcommSocketToServiceRecord(UUID.randomUUID())
        socket.connect()
        val printer = WeldevikPrinter()
        SocketHolder(socket, printer)
        // An empty reply of service 0 ("aB", length 8, service, result 0, checksum).
        shadowOf(socket).inputStreamFeeder.write(byteArrayOf(0x61, 0x42, 0, 8, 0, 0, 0, 0x54))
        val deadline = System.currentTimeMillis() + 5_000
        while (!printer.responseReceived && System.currentTimeMillis() < deadline) Thread.sleep(10)

        assertTrue(printer.responseReceived)
    }

    @Test
    fun aChunkThatRunsPastItsFrameStillDeliversTheFrame() {
        val (printer, _) = connectedPrinter()
        // Two empty replies of service 0 ("aB", length 8, service, result 0, checksum) come in one chunk.
        val frame = byteArrayOf(0x61, 0x42, 0, 8, 0, 0, 0, 0x54)
        shadowOf(printer.socketHolder!!.socket).inputStreamFeeder.write(frame + frame)
        val deadline = System.currentTimeMillis() + 5_000
        while (!printer.responseReceived && System.currentTimeMillis() < deadline) Thread.sleep(10)

        assertTrue(printer.responseReceived)
        // The reader goes on framing the replies of the next task.
        assertEquals(1 to 0, printer.initialize())
    }

    @Test
    fun aChunkThatEndsOneFrameAndStartsTheNextFramesTheNextByItsOwnLength() {
        val (printer, _) = connectedPrinter()
        val replies = CopyOnWriteArrayList<List<Byte>>()
        printer.task = object : WeldevikTask(0, printer) {
            override fun prepare() {}
            override fun sendData(data: ByteArray) { replies += data.toList() }
            override fun finish() {}
        }
        // An empty reply of service 0 (length 8) and a reply of service 1 with two payload bytes (length 10).
        val short = byteArrayOf(0x61, 0x42, 0, 8, 0, 0, 0, 0x54)
        val long = byteArrayOf(0x61, 0x42, 0, 10, 0, 1, 0, 1, 2, 0x4E)
        val feeder = shadowOf(printer.socketHolder!!.socket).inputStreamFeeder
        fun arrive(chunk: ByteArray, replyCount: Int) {
            feeder.write(chunk)
            val deadline = System.currentTimeMillis() + 5_000
            while (replies.size < replyCount && System.currentTimeMillis() < deadline) Thread.sleep(10)
        }
        // A whole reply and the start of the next; then the end of that one and the start of a third.
        arrive(short + long.copyOf(5), 1)
        arrive(long.copyOfRange(5, 10) + short.copyOf(3), 2)
        arrive(short.copyOfRange(3, 8), 3)

        assertEquals(listOf(short, long, short).map { it.toList() }, replies)
    }
}
