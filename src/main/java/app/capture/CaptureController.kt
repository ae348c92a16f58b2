package app.capture

import android.graphics.Bitmap
import app.obvenex.StatusTask
import app.obvenex.WeldevikTransfer
import app.result.ResultInfo
import app.weldevik.PacketStatus
import bluetooth.CaptureCallback
import com.evrerex.sdk.qualara.model.QualaraExceptionFactory
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.weldevik.WeldevikInfo
import bluetooth.WeldevikPrinter
import connection.SocketHolder
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow

/**
 * The connected print camera. Each job runs one printer task; its flow ends when the task ends,
 * and fails with the task's error.
 */
class CaptureController(val printer: WeldevikPrinter, val connection: SocketHolder) {
    /** The running remote-control session, while live view is open. */
    var transferTask: WeldevikTransfer? = null

    /** The shot being taken; completed with the photo the camera sends back. */
    var captureJob: CompletableDeferred<Bitmap>? = null

    /** The print being made during remote control. */
    var uploadJob: CompletableDeferred<Unit>? = null

    /** What the camera told about itself during setup. */
    fun readInfo(): WeldevikInfo? = printer.deviceInfo

    /** Asks the camera for its state: battery, films left and whether it is ready. */
    suspend fun readStatus(): ResultInfo = suspendCancellableCoroutine { continuation ->
        var status: PacketStatus? = null
        val callback = CaptureCallback { code, detail ->
            val result = status
            if (result != null) continuation.resume(ResultInfo(result.level, result.code, result.isReady))
            else continuation.resumeWithException(QualaraExceptionFactory.create(code, detail))
        }
        if (printer.checkReady(callback)) {
            printer.task = StatusTask(printer) { status = it }
            printer.setCallback(callback)
        }
    }

    /** Opens live view: emits the camera's state with each new frame, until collection stops. */
    fun readDeviceInfo(): Flow<Any> = channelFlow { initCameraStateJob(this@CaptureController) }

    /** Takes a photo while live view is open; gives the photo the camera sends back. */
    suspend fun capture(): Bitmap {
        val job = CompletableDeferred<Bitmap>()
        captureJob = job
        transferTask!!.waiting = true
        return job.await()
    }

    /**
     * Prints the photo the camera holds; emits the progress 0..100. While live view is open the
     * camera is held by the remote's transfer, which prints in its own states: the print is handed
     * to it and ends when the transfer completes [uploadJob] (its progress comes with the live
     * view's state).
     */
    fun print(): Flow<Any> {
        val transfer = transferTask
        if (transfer == null || printer.task !== transfer) return channelFlow { captureQueueJob(this@CaptureController) }
        return flow {
            val job = CompletableDeferred<Unit>()
            uploadJob = job
            transfer.finishing = true
            job.await()
        }
    }

    /** Prints a phone photo given as encoded image bytes; emits the upload progress 0..100. */
    fun sendBytes(bytes: ByteArray): Flow<Any> = channelFlow { saveBytesJob(this@CaptureController, bytes) }

    /** Prints an image file; emits the progress 0..100. */
    fun storeFile(file: File): Flow<Any> = channelFlow { loadFileJob(this@CaptureController, file) }

    /**
     * Receives the photos the camera has to send into [dir]; emits ProgressUpdate events. The
     * connector's loadFile calls it, as the photo importer does.
     */
    fun saveFile(dir: File): Flow<Any> = channelFlow { initImageCaptureJob(this@CaptureController, dir) }
}
