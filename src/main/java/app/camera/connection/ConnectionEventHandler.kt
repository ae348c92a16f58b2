/*
 * Implements four RxJava Consumer variants in one class, chosen by kind, and each kind casts the
 * three constructor arguments differently. Kind 0 follows BLE connection progress: it forwards
 * each state to an emitter, updates flags on the controller and records date-time sync analytics.
 * On a successful connect it also hands the camera to the controller and completes the emitter.
 * Kind 1 relays libleica events into the connection's event flow and disconnects when the camera
 * reports that the connection was lost. The remaining kinds log a device friendly name together
 * with its bytes in hex.
 */
package app.camera.connection

import app.ble.camera.QualaraDeviceCommands
import app.ble.camera.WifiController
import app.camera.mapping.toModelFromProduct
import app.camera.state.ConnectionState
import app.camera.state.DateTimeSync
import app.camera.state.DateTimeSyncCancelledStep
import app.camera.state.DateTimeSyncSuccessStep
import app.camera.state.ErrorState
import app.camera.state.StateSearching
import app.camera.state.SuccessConnect
import app.camera.util.toModel
import logging.AppLogger
import app.util.sendLog
import camera.DateTimeSyncEvents
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.functions.Consumer
import leica.NetworkCameraInfo
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType

class ConnectionEventHandler(
    private val context: Any,
    private val payload: Any,
    private val extra: Any,
    private val kind: Int,
) : Consumer<Any> {
    /**
     * The opt-in is needed for ByteArray.toHexString, which the logging branches use.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override fun accept(t: Any) {
        when (kind) {
            // For kind 0, t is a ConnectionState, context is the BluetoothConnection, payload is
            // the controller and extra is the emitter that receives every state.
            0 -> {
                val progress = t as ConnectionState
                AppLogger.info("BLE connection progress: $progress")
                val bluetoothConnection = context as BluetoothConnection
                val connection = payload as CameraConnectionController
                // A searching state marks the controller as connected, and for some models also as
                // connecting, before the state is emitted.
                if (progress is StateSearching) {
                    // Only the models at these enum positions get the connecting flag
                    when (bluetoothConnection.toModel().model.ordinal) {
                        0, 1, 2, 17 -> connection.connecting = true
                    }
                    connection.connected = true
                }
                @Suppress("UNCHECKED_CAST")
                val res = extra as ObservableEmitter<ConnectionState>
                res.onNext(progress)
                if (progress is DateTimeSync) {
                    val camera = bluetoothConnection.toModel()
                    val step = progress.step
                    val didSucceed = step is DateTimeSyncSuccessStep
                    // The tracker and its camera attributes are created on the first DateTimeSync
                    // state and reused afterwards, so the attributes describe the camera seen
                    // first.
                    if (connection.dateTimeSyncTracker == null) {
                        connection.dateTimeSyncTracker = DateTimeSyncEvents.dateTimeSync
                    }
                    if (connection.dateTimeSyncAttributes == null) {
                        connection.dateTimeSyncAttributes =
                            DateTimeSyncEvents.dateTimeSync
                                .cameraProperties(camera.toModelFromProduct())
                    }
                    if (didSucceed) {
                        connection.dateTimeSyncTracker?.reset()
                    }
                    // These checks can only throw if the assignments above left a value null.
                    val tracker = connection.dateTimeSyncTracker
                    if (tracker == null) {
                        throw IllegalStateException("Required value was null.")
                    }
                    val attributes = connection.dateTimeSyncAttributes
                    if (attributes == null) {
                        throw IllegalStateException("Required value was null.")
                    }
                    // A cancelled step starts the tracker and a success step completes it. An
                    // error fails the tracker only if it was already started, and otherwise no
                    // event is logged. Because this when is used as an expression, it must be
                    // exhaustive, so these three cases cover every step type.
                    val event = when (step) {
                        DateTimeSyncSuccessStep -> {
                            tracker.succeed(attributes)
                        }
                        DateTimeSyncCancelledStep -> {
                            tracker.start(attributes)
                        }
                        is ErrorState -> {
                            if (!tracker.isStarted()) {
                                AppLogger.warn(
                                    step.error,
                                    "Not failing DateTimeSync process despite getting an error as it was never started.",
                                )
                                null
                            } else tracker.failWithError(step.error, attributes)
                        }
                    }
                    if (event != null) {
                        connection.analyticsManager.logEvent(event)
                    }
                }
                // A success wraps the MAC address and the connected camera into a BluetoothCamera,
                // passes it to the controller, raises the Bluetooth connected flag and then
                // completes the emitter, so no later states are delivered.
                if (progress is SuccessConnect) {
                    val bluetoothCamera = BluetoothCamera(
                        bluetoothConnection.macAddress,
                        progress.connectedBluetoothCamera,
                        null,
                    )
                    connection.connect(bluetoothCamera)
                    val stateFlow2 = connection.bluetoothState.connected
                    var oldState: Boolean
                    // This compare-and-set loop sets the flag to true and retries whenever another
                    // writer changes the value between the read and the write.
                    do {
                        oldState = stateFlow2.value
                    } while (!stateFlow2.compareAndSet(oldState, true))
                    res.onComplete()
                }
            }
            // For kind 1, every event is emitted into the event flow, and the media job's status
            // name is refreshed before the connection-loss check.
            1 -> {
                val event = t as Event
                val connection = context as CameraConnection
                connection.eventFlowHolder.emit(event)
                val bluetoothConnection = payload as SavedCameraConnection
                connection.mediaJob.connectionStatus = bluetoothConnection.getConnectionName()
                if (event.getType() == EventType.CAMERA_CONNECTION_LOST) {
                    // Loss is flagged on the media job only when the connection is not in the
                    // middle of connecting, but the camera info is stored and the disconnect runs
                    // either way.
                    if (!connection.connecting) {
                        connection.mediaJob.lost = true
                    }
                    val camera = extra as NetworkCameraInfo
                    connection.mediaJob.cameraInfo = camera
                    connection.disconnect()
                }
            }
            // Kind 2 and the remaining kinds differ only in which object supplies the logger and
            // tag. Payload is the name and extra holds its raw bytes, which are logged as
            // lowercase hex, so bytes 0x4C and 0x31 appear as 4c31.
            2 -> {
                val wifiController = context as WifiController
                val logger = wifiController.logger
                val tag = wifiController.tag
                val data = extra as ByteArray
                val hexString = data.toHexString()
                val name = payload as String
                sendLog(logger, tag, "Writing device friendly name $name ($hexString)")
            }
            else -> {
                val qualaraDeviceCommands = context as QualaraDeviceCommands
                val logger = qualaraDeviceCommands.logger
                val tag = qualaraDeviceCommands.tag
                val data = extra as ByteArray
                val hexString = data.toHexString()
                val name = payload as String
                sendLog(logger, tag, "Writing device friendly name $name ($hexString)")
            }
        }
    }
}
