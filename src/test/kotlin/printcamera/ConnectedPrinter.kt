package printcamera

import app.sdk.SdkApi
import bluetooth.SocketReaderThread
import bluetooth.WeldevikPrinter
import connection.SocketHolder
import messaging.ErrorInfo
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

/**
 * A printer joined to a socket whose far end is the stand-in camera, as connectSocket joins them.
 * Robolectric keeps one Bluetooth socket per test, so one connection a test.
 */
fun connectedPrinter(setUp: (PrintCameraDevice) -> Unit = {}): Pair<WeldevikPrinter, PrintCameraDevice> {
    val socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        .createRfcommSocketToServiceRecord(UUID.randomUUID())
    socket.connect()
    val far = shadowOf(socket)
    val camera = PrintCameraDevice(far.outputStreamSink, far.inputStreamFeeder).also(setUp).start()
    val printer = WeldevikPrinter()
    val holder = SocketHolder(socket, printer)
    (holder.reader as SocketReaderThread).listener = printer
    printer.socketHolder = holder
    printer.errorInfo = ErrorInfo(1, 1)
    return printer to camera
}

/** Runs the setup steps; gives the status and the printer's code they end with. */
fun WeldevikPrinter.initialize(): Pair<Int, Int> {
    val result = CompletableFuture<Pair<Int, Int>>()
    connect { status, error -> result.complete(status to error) }
    return result.get(10, TimeUnit.SECONDS)
}

/** The app's SDK session (from Koin) over a socket whose far end is the stand-in camera. */
fun connectedSdkCamera(setUp: (PrintCameraDevice) -> Unit = {}): PrintCameraDevice {
    val socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        .createRfcommSocketToServiceRecord(UUID.randomUUID())
    socket.connect()
    val far = shadowOf(socket)
    val camera = PrintCameraDevice(far.outputStreamSink, far.inputStreamFeeder).also(setUp).start()
    runBlocking { GlobalContext.get().get<SdkApi>().tryOpenConnection(socket) }.getOrThrow()
    return camera
}

/** The camera leaves: it stops answering and the link drops. */
fun PrintCameraDevice.leave() {
    powerOff()
    GlobalContext.get().get<SdkApi>().getSession()!!.socketHolder!!.socket.close()
}
