/*
 * Two callbacks follow one camera's connection attempt for the recent-connections presenter: one
 * handles a thrown error, the other each reported connection process state. On failure, both clear
 * the connection monitor's flags, reset the view to not-connected, clear the selection, disconnect
 * the camera and queue a connected-camera user property with every field null. The state callback
 * also turns the failure into a displayable message, records it per camera name, may raise one
 * hint through onOptionalTermsRequired and logs a user cancellation. States that are not failures
 * only switch the progress view.
 */
package app.camera.connection2

import analytics4.AnalyticsEvent
import analytics4.MapUserProperty
import app.camera.util.isRelevantModel
import app.camera.util.onOptionalTermsRequired
import app.camera.util.toModelFromDevice
import app.util2.modelProperties
import com.evrerex.connection.ConnectionProcessState
import com.evrerex.connection.GenericConnectionError
import com.evrerex.connection.bluetooth.BluetoothConnectionError
import com.evrerex.connection.sdk.SdkConnectionError
import com.evrerex.connection.wifi.WifiConnectionError
import id.CameraModel2
import vh.d_2

/**
 * Handles an exception thrown by the attempt itself rather than a failure reported as a state; the
 * error is logged but never shown, since the view gets error = null.
 */
class ConnectionErrorCallback(
    private val owner: RecentConnectionsPresenter,
    private val camera: CameraReference,
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        owner.connectionMonitor.clearFlags()
        d_2.a.e(error, "CameraConnection: Connection failed with error")
        // Same reset order as the failure branch of ConnectionStateCallback: view first, then
        // selection, then disconnect.
        owner.setViewState(NotConnectedState(false, error = null))
        owner.setSelected(null)
        owner.disconnect(camera)
        // Sends null for each camera field of the connected-camera property, the same reset queued
        // after a reported failure.
        owner.analytics.enqueueSetting(
            MapUserProperty(
                "connected-camera",
                mapOf(
                    "cameraName" to null,
                    "family" to null,
                    "firmwareVersion" to null,
                    "locationLogging" to null,
                ),
            ),
        )
    }
}

/**
 * Receives each connection process state; a failure is handled in full here, and every other state
 * only updates the progress view.
 */
class ConnectionStateCallback(
    private val owner: RecentConnectionsPresenter,
    private val camera: CameraReference,
) : Function1<ConnectionProcessState, Unit> {
    override fun invoke(currentState: ConnectionProcessState) {
        when (currentState) {
            is ConnectionProcessState.ConnectionFailed -> {
                d_2.a.c("CameraConnection: ConnectionFailed with error ${currentState.error}")
                owner.connectionMonitor.clearFlags()
                // Bluetooth, SDK and generic errors give a ViewErrorMessage only when their
                // details are non-null; an error of any other type gives null.
                val errorWithMessage = when (val error = currentState.error) {
                    is BluetoothConnectionError,
                    is SdkConnectionError,
                    is GenericConnectionError -> error.details?.let {
                        ViewErrorMessage(
                            error,
                            it.title,
                            it.description,
                            it.recoveryInformation,
                        )
                    }
                    is WifiConnectionError ->
                        if (error !is WifiConnectionError.BleAsWifiCameraException) {
                            error.details.let {
                                ViewErrorMessage(
                                    error,
                                    it.title,
                                    it.description,
                                    it.recoveryInformation,
                                )
                            }
                        } else {
                            null
                        }
                    else -> null
                }
                // Recorded under the camera's name even when the message is null.
                owner.pairingStates[camera.cameraName] = errorWithMessage
                // A failed Wi-Fi connection only shows a hint for specific camera models
                val showHint = currentState.error !is WifiConnectionError.WifiConnectionFailed ||
                    when (camera.meta.cameraModel) {
                        CameraModel2.LEICA_Q3_43,
                        CameraModel2.LEICA_SL3_S,
                        CameraModel2.LEICA_SL3,
                        CameraModel2.LEICA_Q3,
                        -> true
                        else -> camera.meta.cameraModel.isRelevantModel()
                    }
                // At most one hint is raised per failure, chosen by the exact error type; an
                // unlisted error raises none.
                if (showHint) {
                    when (currentState.error) {
                        is WifiConnectionError.BleAsWifiCameraException ->
                            owner.onOptionalTermsRequired(
                                ShowLockedHintNoProCableSpecific(
                                    camera,
                                ),
                            )
                        is BluetoothConnectionError.DeviceInWrongModeException ->
                            owner.onOptionalTermsRequired(ShowLockedHintInWrongWifiMode(camera))
                        is BluetoothConnectionError.DeviceBondedException ->
                            owner.onOptionalTermsRequired(
                                ShowLimitedConnectivityWarningIosSpecific(
                                    camera,
                                ),
                            )
                        is BluetoothConnectionError.DeviceBondingRemovedFromCameraException ->
                            owner.onOptionalTermsRequired(ShowLockedHintBondingRemoved(camera))
                        is SdkConnectionError.FirmwareTooOldException ->
                            owner.onOptionalTermsRequired(ShowLockedHintOutdatedSdkFirmware(camera))
                        is WifiConnectionError.WifiBandUnsupported ->
                            owner.onOptionalTermsRequired(
                                ShowLockedHintCameraInWrongWifiFrequencyRange(
                                    camera,
                                ),
                            )
                        is WifiConnectionError.WifiIsOffException ->
                            owner.onOptionalTermsRequired(ShowLockedHintPhoneWifiIsNotEnabled(camera))
                        is WifiConnectionError.WifiConnectionFailed ->
                            owner.onOptionalTermsRequired(ShowLockedHintCameraSpecific(camera))
                        is GenericConnectionError.VpnDetected ->
                            owner.onOptionalTermsRequired(ShowLockedHintVpnError(camera))
                        else -> {}
                    }
                }
                // The message built above reaches the view here, whereas ConnectionErrorCallback
                // always passes null.
                owner.setViewState(NotConnectedState(false, error = errorWithMessage))
                owner.setSelected(null)
                owner.disconnect(camera)
                // Only a cancellation is logged as an event, tagged with the model's properties
                // plus the connection type name.
                if (currentState.error is GenericConnectionError.ConnectionCancelled) {
                    owner.analytics.logEvent(
                        AnalyticsEvent(
                            "Connection cancelled by user",
                            camera.toModelFromDevice.modelProperties +
                                mapOf("connectionType" to camera.connectionName),
                        ),
                    )
                }
                owner.analytics.enqueueSetting(
                    MapUserProperty(
                        "connected-camera",
                        mapOf(
                            "cameraName" to null,
                            "family" to null,
                            "firmwareVersion" to null,
                            "locationLogging" to null,
                        ),
                    ),
                )
            }

            is ConnectionProcessState -> {
                // Every state that is not a failure lands in this branch, and its class name is
                // logged before it is mapped.
                val simpleName = currentState::class.simpleName
                d_2.a.m("CameraConnection: CurrentState: $simpleName.")
                // Each listed object state maps to one progress view state, and PreparingGallery
                // also passes on its progress; any other state leaves the view unchanged.
                when (currentState) {
                    ConnectionProcessState.StartingBluetoothConnection -> owner.setViewState(ConnectingToBluetooth)
                    ConnectionProcessState.AwaitingBluetoothCameraWakeup -> owner.setViewState(WaitingForCameraWakeUp)
                    ConnectionProcessState.ConnectedToBluetooth -> owner.setViewState(ConnectedToBluetooth)
                    ConnectionProcessState.StartingWifiConnection -> owner.setViewState(ConnectingToWifi)
                    ConnectionProcessState.StartingSdkConnection -> owner.setViewState(ConnectingToCamera)
                    is ConnectionProcessState.PreparingGallery -> owner.setViewState(PreparingGallery(currentState.progress))
                    else -> Unit
                }
            }
        }
    }
}
