package app.capture

import bluetooth.WeldevikPrinter
import connection.SocketHolder
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * The connected print camera. Each job runs one printer task; its flow ends when the task ends,
 * and fails with the task's error.
 */
class CaptureController(val printer: WeldevikPrinter, val connection: SocketHolder) {
    /** Prints the photo the camera holds; emits the progress 0..100. */
    fun print(): Flow<Any> = channelFlow { captureQueueJob(this@CaptureController) }

    /** Prints a phone photo given as encoded image bytes; emits the upload progress 0..100. */
    fun sendBytes(bytes: ByteArray): Flow<Any> = channelFlow { saveBytesJob(this@CaptureController, bytes) }

    /** Receives the photos the camera has to send into [dir]; emits ProgressUpdate events. */
    fun storeFile(dir: File): Flow<Any> = channelFlow { initImageCaptureJob(this@CaptureController, dir) }

    /** Prints an image file; emits the progress 0..100. */
    fun saveFile(file: File): Flow<Any> = channelFlow { loadFileJob(this@CaptureController, file) }
}
