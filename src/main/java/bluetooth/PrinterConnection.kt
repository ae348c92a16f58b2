/*
 * Tracks one printer session: the running task, busy and failed flags, a socket holder and a
 * main-looper handler for response timeouts. send encodes and logs a packet, arms the timeout and
 * writes to the reader thread's output; replies come back through onResponse, which hands the
 * bytes to the task. onTaskCompleted ends the task and notifies the callback, and reportError sets
 * failed, after which checkReady refuses every request.
 */
package bluetooth

import android.bluetooth.BluetoothSocket
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.InstaxNames
import app.common2.SizedBuffer
import app.weldevik.WeldevikInfo
import app.obvenex.WeldevikInitializer
import app.obvenex.WeldevikTask
import app.multiplex.TimeoutRunnable
import app.util2.modelName
import app.util2.modelPrefix
import connection.SocketHolder
import messaging.ErrorInfo
import net.ixvevel.ServicePacket
import protocol.ResponsePacket
import status.StatusNames
import util.logging.Log2
import java.io.IOException
import kotlin.math.min

abstract class PrinterConnection {
    var deviceInfo: WeldevikInfo? = null
    @set:JvmName("setTask")
    var task: WeldevikTask? = null
    var socketHolder: SocketHolder? = null
    var busy = false
    var ignoreResponses = false

    @set:JvmName("setFailed")
    var failed = false

    @set:JvmName("setResponseReceived")
    var responseReceived = false
    var completionCallback: CaptureCallback? = null
    val timeoutRunnable: TimeoutRunnable = TimeoutRunnable(26, this)
    val handler: Handler = Handler(Looper.getMainLooper())
    var errorInfo: ErrorInfo? = null

    /**
     * Starts whatever task is already assigned; with task null only the callback and busy flag
     * change.
     */
    fun setCallback(listener: CaptureCallback?) {
        completionCallback = listener
        busy = true
        task?.logStart()
    }

    /**
     * Clears the shared modelName and modelPrefix, which canPrint reads. The cast requires this to
     * be a WeldevikPrinter; any other subclass throws ClassCastException here.
     */
    fun connect(listener: CaptureCallback) {
        modelName = null
        modelPrefix = null
        if (checkReady(listener)) {
            completionCallback = listener
            task = WeldevikInitializer(
                this, SizedBuffer(
                    12, this as WeldevikPrinter, listener, false
                )
            )
            busy = true
            (task as WeldevikInitializer?)!!.logStart()
        }
    }

    fun send(packet: ServicePacket) {
        val bytes = packet.encode()
        logPacket(packet.serviceId, bytes!!)
        ignoreResponses = false
        responseReceived = false
        // The timeout is posted before any write, so it stays armed when socketHolder is null or
        // the write fails. A write IOException reports error 4 through the reader thread's
        // listener; a disconnected socket reports 5 through the holder's owner.
        handler.postDelayed(timeoutRunnable, responseTimeout)
        if (socketHolder != null) {
            if ((socketHolder!!.socket as BluetoothSocket).isConnected) {
                val thread: SocketReaderThread = (socketHolder!!.reader as SocketReaderThread?)!!
                val output = thread.output!!
                try {
                    output.write(bytes)
                    output.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                    thread.listener?.reportError(4)
                }
            } else {
                (socketHolder!!.owner as PrinterConnection?)?.reportError(5)
            }
        }
    }

    @Throws(IOException::class)
    fun onResponse(data: ByteArray) {
        Log2.logWarning(ResponsePacket(data).toString())
        responseReceived = true
        // responseReceived is set even when responses are ignored.
        // removeCallbacksAndMessages(null) clears every pending post on this handler, not only the
        // timeout.
        if (!ignoreResponses) {
            handler.removeCallbacksAndMessages(null)
            task?.sendData(data)
        }
    }

    fun onTaskCompleted(status: Int, weldevikError: Int) {
        Log2.logWarning("Task[${task?.let { if (it.taskType != 0) InstaxNames.taskName(it.taskType) else null }}] Completed, status:[${StatusNames.errorCodeName(status)}], weldevikError:[${InstaxNames.weldevikErrorName(weldevikError)}]")
        // task and busy are cleared before the callback runs, so the callback can start a new task
        // and pass checkReady.
        task = null
        busy = false
        completionCallback?.onStatus(status, weldevikError)
    }

    fun checkReady(listener: CaptureCallback?): Boolean {
        // failed is checked before busy, so a failed connection reports 5 even while busy.
        // listener must be non-null whenever a request is refused.
        if (failed) {
            listener!!.onStatus(5, 0)
            return false
        } else if (busy) {
            listener!!.onStatus(4, 0)
            return false
        }
        return true
    }

    fun reportError(error: Int) {
        // Only codes 1 to 5 are named; any other code throws NullPointerException before failed is
        // set. Nothing in this class clears failed.
        val errorName = when (error) {
            1 -> "NO_PAIRED_DEVICES"
            2 -> "REQUESTED_DEVICE_NOT_PAIRED"
            3 -> "SOCKET_CONNECT_FAILED"
            4 -> "STREAM_CLOSED"
            5 -> "SOCKET_NOT_CONNECTED"
            else -> throw NullPointerException()
        }
        Log2.logError("Error: " + errorName)
        task?.prepare()
        failed = true
    }

    private fun logPacket(serviceId: Int, packet: ByteArray?) {
        val requestString: String
        val maxSize = 30
        // maxSize 30 with an inclusive range logs up to 31 bytes. Example: bytes 01, 0A, FF become
        // 01,0A,FF,] and then 01,0A,FF]; an empty packet yields just ].
        val loggingString = (packet!!.slice(IntRange(0, min(maxSize.toDouble(), (packet.size - 1).toDouble()).toInt()))
            .fold(StringBuilder()) { sb, b -> sb.append(String.format("%02X,", b)) })
            .append("]")
            .toString()
        requestString = loggingString.replace(",]", "]")
        Log2.logWarning(
            "<div style='color:blue'><b>REQUEST: " + InstaxNames.serviceName(serviceId) + "</b><br/>"
                    + "[$requestString" + "</div><br/><br/>"
        )
    }

    companion object {
        /**
         * One timeout in milliseconds shared by every instance and read on each send.
         */
        @JvmField
        var responseTimeout: Long = 15000
    }
}
