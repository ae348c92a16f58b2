/*
 * Adapts one upstream flow to one downstream collector, using an integer operation code fixed at
 * construction to pick the transformation. Each emitted value is cast to the type that code
 * expects. It is then mapped to a new value, passed through unchanged when it meets a test,
 * dropped, or, for code 9, replaced by collecting a nested flow into the same downstream.
 * Bluetooth, dialog, firmware update, connection and camera states are mapped to booleans or to
 * parallel state types. A value of the wrong type for the chosen code fails its cast with a
 * ClassCastException.
 */
package app.bluetooth

import androidx.fragment.app.y_2
import bluetoothstatus.BluetoothStatus
import bluetoothstatus.Connected
import bluetoothstatus.Idle
import bluetoothstatus.Pairing
import bluetoothstatus.Searching
import camera.CameraModel
import camerastatus.CameraConnectionState
import app.camera.status.ConnectedState
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.evrerex.connection.ConnectionProcessState
import com.evrerex.connection.ConnectionProcessState.ConnectedToBluetooth
import com.evrerex.connection.ConnectionProcessState.ConnectedToSdk
import com.evrerex.connection.ConnectionProcessState.ConnectedToWifi
import com.evrerex.connection.ConnectionProcessState.ConnectionFailed
import com.evrerex.connection.ConnectionProcessState.StartingConnectionProcess
import connectionstate.BluetoothConnected
import connectionstate.Failed
import connectionstate.SdkConnected
import connectionstate.Starting
import connectionstate.WifiConnected
import dialog.DialogState
import dialog.Hidden
import dialog.Visible
import f4.F_2
import firmware.FirmwareError
import firmware.FirmwareIdle
import firmware.FirmwareUpdated
import firmware.Finishing
import firmware.MakingBackup
import firmware.Updating
import firmware.Uploading
import j2.N_2
import j2.P_2
import j2.X_2
import j2.Y_2
import j2.c_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType
import net.grandcentrix.libleica.SettingType
import app.common2.o_2
import updatestatus.FinishingProgress
import app.firmware.MakingBackupProgress
import updatestatus.PhaseProgress
import updatestatus.UpdateDone
import updatestatus.UpdateError
import updatestatus.UpdateIdle
import updatestatus.UpdateStatus
import app.firmware.UpdatingProgress
import app.firmware.UploadingProgress

/**
 * A [FlowCollector] that maps or filters each value according to [operation]
 * before passing it on to [downstream].
 */
class TransformingCollector(
    @JvmField val downstream: FlowCollector<Any?>,
    @JvmField val operation: Int
) : FlowCollector<Any?> {

    /**
     * Forwards every element of the given flow straight to downstream without going through emit,
     * so inner values are not transformed again; suspends until that flow completes.
     */
    suspend fun collectFrom(flow: Flow<Any?>) {
        flow.collect(downstream)
    }

    /**
     * The casts are unchecked because generic element types are erased at runtime, so a list with
     * the wrong element type is only caught when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // Codes 0 to 19 each select a branch; any other code, including a negative one, falls to
        // the final branch that maps connection process states.
        when (operation) {
            0 -> {
                // Only Connected maps to true; the other three statuses all give false.
                val newValue: Boolean = when (value as BluetoothStatus) {
                    Idle, Searching, Pairing -> false
                    Connected -> true
                }
                downstream.emit(newValue)
            }
            1 -> {
                // The result may be null, and a null is emitted as is rather than filtered out.
                val newValue: Boolean? = (value as CompletionState).isFinal
                downstream.emit(newValue)
            }
            2 -> {
                // Removes entries of one specific camera model; entries of every other model,
                // including unknown ones, stay in their original order.
                val newValue: List<AdvertisementData> =
                    (value as List<AdvertisementData>).filter { it.cameraModel != CameraModel.LeicaSofort2 }
                downstream.emit(newValue)
            }
            3 -> {
                // Drops entries whose model could not be identified; an empty input list is still
                // emitted as an empty list.
                val newValue: List<AdvertisementData> =
                    (value as List<AdvertisementData>).filter { it.cameraModel != CameraModel.Unknown }
                downstream.emit(newValue)
            }
            4 -> {
                val triple = value as Triple<Boolean, Boolean, Boolean>
                // Example: (true, true, false) gives true, while (true, true, true) or a false in
                // either of the first two gives false.
                val newValue: Boolean = triple.first && triple.second && !triple.third
                downstream.emit(newValue)
            }
            5 -> {
                // Any state other than Hidden counts as shown.
                val newValue: Boolean = (value as DialogState) !is Hidden
                downstream.emit(newValue)
            }
            6 -> {
                // When the check on the wrapped value returns true the dialog state becomes
                // Hidden, otherwise Visible.
                val newValue: DialogState = if (y_2.b((value as F_2).l_2)) Hidden else Visible
                downstream.emit(newValue)
            }
            7 -> {
                // An empty list emits nothing, and so does a list whose first element is null,
                // even if later elements are not null.
                val newValue: Any? = (value as List<*>).firstOrNull()
                if (newValue != null) {
                    downstream.emit(newValue)
                }
            }
            8 -> {
                // A matching event is passed on as the event itself, not as the boolean.
                val newValue: Boolean = (value as Event).type == EventType.PROGRESS_OBJECT_LOADING
                if (newValue) {
                    downstream.emit(value)
                }
            }
            9 -> {
                // The upstream value is itself a flow; the outer collection suspends until this
                // inner flow finishes, so inner flows are drained one after another in arrival
                // order.
                val newValue = value as Flow<Any?>
                collectFrom(newValue)
            }
            10 -> {
                // A null value ends emit without passing anything on.
                val newValue: Any = value ?: return
                downstream.emit(newValue)
            }
            11 -> {
                // Only the three lens-related setting types pass, and they are forwarded as the
                // setting type itself.
                val newValue: Boolean = when (value as SettingType) {
                    SettingType.LENS_DETECTION,
                    SettingType.SELECTED_LENS_M,
                    SettingType.SELECTED_LENS_R -> true
                    else -> false
                }
                if (newValue) {
                    downstream.emit(value)
                }
            }
            12 -> {
                val status = value as UpdateStatus
                // Idle and done map to fixed objects, each progress phase keeps its progress
                // value, and an error carries over its code, title, message and details.
                val newValue: Any = when (status) {
                    UpdateIdle -> FirmwareIdle
                    UpdateDone -> FirmwareUpdated
                    is PhaseProgress -> when (status) {
                        is UploadingProgress -> Uploading(status.progress)
                        is MakingBackupProgress -> MakingBackup(status.progress)
                        is UpdatingProgress -> Updating(status.progress)
                        is FinishingProgress -> Finishing(status.progress)
                    }
                    is UpdateError -> FirmwareError(status.code, status.title, status.message, status.details)
                }
                downstream.emit(newValue)
            }
            13 -> {
                // Read errors are rethrown, only loaded data is passed on
                val state = value as X_2
                // The exception held by the failure state is thrown out of emit, which ends
                // collection unless a caller catches it.
                if (state is P_2) {
                    throw state.b
                }
                if (state !is c_2) {
                    // Two other states are treated as impossible here and raise
                    // IllegalStateException; any remaining state raises
                    // NoWhenBranchMatchedException.
                    if (state is N_2 || state is Y_2) {
                        throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                    throw NoWhenBranchMatchedException()
                }
                // The held value may be null and is emitted even then.
                val newValue: Any? = state.b
                downstream.emit(newValue)
            }
            14 -> {
                // An empty set is dropped; a non-empty set is forwarded as the same set.
                val newValue: Boolean = (value as Set<*>).isNotEmpty()
                if (newValue) {
                    downstream.emit(value)
                }
            }
            15 -> {
                // Each element is converted in order, so the output list has the same size as the
                // input.
                val newValue: List<F_2> = (value as List<o_2>).map {
                    it.a()
                }
                downstream.emit(newValue)
            }
            16 -> {
                // Unlike code 7, an empty list emits null rather than nothing.
                val newValue: F_2? = (value as List<o_2>).firstOrNull()?.a()
                downstream.emit(newValue)
            }
            17 -> {
                // Only ConnectedState counts as connected; every other connection state gives
                // false.
                val newValue: Boolean = (value as CameraConnectionState) is ConnectedState
                downstream.emit(newValue)
            }
            18 -> {
                val newValue: Boolean = value as Boolean
                // Only false values pass; true is dropped.
                if (!newValue) {
                    downstream.emit(value)
                }
            }
            19 -> {
                val state = value as ConnectionProcessState
                // These five states pass through unchanged; any other connection process state is
                // dropped.
                val newValue: Boolean = state is StartingConnectionProcess ||
                    state is ConnectedToBluetooth ||
                    state is ConnectedToWifi ||
                    state is ConnectedToSdk ||
                    state is ConnectionFailed
                if (newValue) {
                    downstream.emit(value)
                }
            }
            else -> {
                val state = value as ConnectionProcessState
                // The four plain states map to their counterparts by equality, every
                // ConnectionFailed maps to Failed whatever it holds, and any other state throws
                // IllegalStateException through error.
                val newValue: Any = when (state) {
                    StartingConnectionProcess -> Starting
                    ConnectedToBluetooth -> BluetoothConnected
                    ConnectedToWifi -> WifiConnected
                    ConnectedToSdk -> SdkConnected
                    is ConnectionFailed -> Failed
                    else -> error("Cannot resolve state: $state")
                }
                downstream.emit(newValue)
            }
        }
    }
}
