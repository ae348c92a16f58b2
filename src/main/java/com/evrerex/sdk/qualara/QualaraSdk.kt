/*
 * Opens a printer session over a Bluetooth socket and exposes it through SdkApi. tryOpenConnection
 * wires a WeldevikPrinter to the socket and waits for its setup; only on success does it store the
 * printer and a CaptureController. Every other call reads those two fields, and disconnect closes
 * the socket and clears both.
 */
package com.evrerex.sdk.qualara

import android.bluetooth.BluetoothSocket
import android.content.Context
import app.capture.CaptureController
import app.sdk.SdkApi
import app.sofort.RawCameraData
import bluetooth.SocketReaderThread
import bluetooth.WeldevikPrinter
import com.evrerex.sdk.qualara.model.QualaraException
import com.evrerex.sdk.qualara.model.QualaraExceptionFactory
import connection.SocketHolder
import messaging.ErrorInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.result.ResultInfo

/**
 * The print camera's SDK: joins a printer to a connected socket, runs its setup and hands out the
 * session's jobs.
 */
class QualaraSdk(private val context: Context) : SdkApi {
    /**
     * Both fields are non-null only between a successful open and disconnect.
     */
    private var printer: WeldevikPrinter? = null
    private var controller: CaptureController? = null

    override fun getSession(): WeldevikPrinter? = printer

    /**
     * The reader's listener and the printer's socket holder are set before connect, so the setup's
     * replies reach the printer; the coroutine then suspends until connect's callback reports a
     * status. Any throw, including a reader that is not a SocketReaderThread, becomes a failed
     * Result and closes the socket.
     */
    override suspend fun tryOpenConnection(socket: BluetoothSocket): Result<Unit> = runCatching {
        val printer = WeldevikPrinter()
        val holder = SocketHolder(socket, printer)
        (holder.reader as SocketReaderThread).listener = printer
        printer.socketHolder = holder
        printer.errorInfo = ErrorInfo(1, 1)
        // Status 1 ends the setup well; any other is the setup's error.
        val (status, detail) = suspendCancellableCoroutine { continuation ->
            printer.connect { status, detail -> continuation.resume(status to detail) }
        }
        if (status != 1) {
            socket.close()
            throw QualaraExceptionFactory.create(status, detail)
        }
        // The fields are stored only after the setup has succeeded, so a failed open leaves the
        // previous state in place.
        this.printer = printer
        controller = CaptureController(printer, holder)
    }.onFailure { socket.close() }

    override fun getCaptureController(): CaptureController =
        controller ?: throw QualaraException.SDKNotInitialized

    override fun readCameraData(): RawCameraData {
        val printer = printer ?: throw QualaraException.SDKNotInitialized
        val info = printer.deviceInfo
        // The Bluetooth device name wins over the model number; with no device info, the other
        // fields are null.
        return RawCameraData(
            ID = printer.socketHolder?.socket?.remoteDevice?.name ?: info?.modelNumber,
            hostSoftwareVersion = info?.swRevision,
            IDSerial = info?.serialNumber,
        )
    }

    override suspend fun openSession() = getCaptureController().capture()

    override suspend fun readData() = getCaptureController().print()

    override suspend fun requestState() = getCaptureController().readStatus()

    override suspend fun getDevices(): Flow<ResultInfo> = flow {
        // A camera busy with another job is asked again; one that is gone ends the flow.
        while (true) {
            // A failure while the printer is busy is retried every 500 ms. Any other failure, or
            // no printer at all, ends the flow without emitting, so at most one state is ever
            // emitted.
            val state = runCatching { requestState() }
            state.onSuccess { emit(it) }
            if (state.isSuccess || printer?.busy != true) break
            delay(500)
        }
    }

    override fun disconnect() {
        // Safe calls make this a no-op before any open.
        printer?.socketHolder?.socket?.close()
        printer = null
        controller = null
    }
}
