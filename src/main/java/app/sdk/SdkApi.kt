package app.sdk

import android.bluetooth.BluetoothSocket
import android.graphics.Bitmap
import app.capture.CaptureController
import app.result.ResultInfo
import app.sofort.RawCameraData
import bluetooth.WeldevikPrinter
import kotlinx.coroutines.flow.Flow

/**
 * The print camera's SDK as the classic Bluetooth connector calls it: one session with the
 * camera over a connected socket.
 */
interface SdkApi {
    /** The camera of the open session, or null while none is open. */
    fun getSession(): WeldevikPrinter?

    /** Opens a session over [socket] and runs the camera's setup. */
    suspend fun tryOpenConnection(socket: BluetoothSocket): Result<Unit>

    /** The open session's jobs; fails while no session is open. */
    fun getCaptureController(): CaptureController

    /** What the camera told about itself during setup. */
    fun readCameraData(): RawCameraData

    /** Takes a photo during live view and gives it. */
    suspend fun openSession(): Bitmap

    /** Prints the photo the camera holds; emits the progress. */
    suspend fun readData(): Flow<Any>

    /** The camera's state: battery, films left, ready. */
    suspend fun requestState(): ResultInfo

    /** The camera's state as it is now, for those who follow it; nothing while it can't be read. */
    suspend fun getDevices(): Flow<ResultInfo>

    /** Ends the session. */
    fun disconnect()
}
