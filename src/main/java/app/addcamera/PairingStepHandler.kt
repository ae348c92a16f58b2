/*
 * Runs and follows the Bluetooth pairing of one camera for BluetoothConnectionPresenter. With kind
 * 0 it is the handler of the "ble connect" step: it builds a pairing request through the
 * presenter's camera connector and retries it. It then maps each connector step to a ProgressState
 * and subscribes a kind-1 copy of itself to that progress. Kind 1 turns each progress value into
 * analytics events and updates the connect step's result, owner.pendingCamera or the connected
 * SSID. On completion savePairedCamera() stores a BluetoothConnection and finishes the flow, and
 * an error at any point pushes the Bluetooth error step.
 */
package app.addcamera

import analytics4.AnalyticsEvent
import app.ble.BleConnect
import app.camera.connection.BluetoothConnection
import app.camera.connection.CameraMetaInfo
import app.camera.state.AuthenticatingWifi
import app.camera.state.BluetoothCamera
import app.camera.state.BluetoothConnected
import app.camera.state.CameraInfoReceived
import app.camera.state.Connecting
import app.camera.state.ConnectionCompleted
import app.camera.state.FrequencyCheck
import app.camera.state.ProgressDone
import app.camera.state.ProgressDoneEncrypted
import app.camera.state.ProgressStarted
import app.camera.state.ProgressState
import app.camera.state.StateBluetoothConnected
import app.camera.state.StateCheckingWifiFrequency
import app.camera.state.StateClientDataWritten
import app.camera.state.StateReadFirmwareVersion
import app.camera.state.StateRestartingWifi
import app.camera.state.StateWriteCompleted
import app.camera.state.WifiConnected
import app.camera.state.WifiCredentialsRead
import app.camera.state.WifiFrequencyChange
import app.prileza.DeviceNameProvider
import app.util2.frequencyBandLabel
import app.util2.properties
import io.reactivex.rxjava3.kotlin.subscribeBy
import logging.AppLogger
import java.util.Date
import java.util.UUID

/**
 * state is the BleConnect the connect step started with. Every progress result below is built from
 * it, not from the step's latest result.
 */
internal class PairingStepHandler(
    val owner: BluetoothConnectionPresenter,
    val camera: BluetoothCamera,
    val state: BleConnect,
    val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 receives the connect FlowStep but does not use it further.
                value as FlowStep
                val presenter = owner.presenter
                var shouldEnableNFC = false
                // Only the listed model ordinals set the NFC flag passed with the pairing request.
                // Reordering the model enum changes which cameras get it.
                when (camera.model.ordinal) {
                    // In decimal these ordinals are 13 to 17, 19 to 23 and 28 to 31. Ordinal 18
                    // and ordinals 24 to 27, for example, pair without the flag.
                    0xd, 0xe, 0xf, 0x10, 0x11, 0x13, 0x14, 0x15, 0x16, 0x17, 0x1c, 0x1d, 0x1e, 0x1f -> shouldEnableNFC = true
                }
                // A fresh nonce for each pairing run: the camera keeps it as this phone's id, and
                // the saved connection keeps it as its pairing id.
                val cameraNonce = UUID.randomUUID().toString()
                // The camera pairs through the built Bluetooth connector of its kind: the print
                // camera's own protocol, or the camera SDK's Bluetooth side for every other model.
                val locator = presenter.cameraScanner.connector
                // The preferences value must be a DeviceNameProvider, or this cast throws
                // ClassCastException.
                val names = locator.preferences.value as DeviceNameProvider
                // Only the first two category ordinals map to a name length.
                val friendlyName = names.resolveName(if (camera.model.category().ordinal == 0) 19 else 31)
                // Example: a model whose category ordinal is 0 asks resolveName for 19, and any
                // other category asks for 31. That name, the nonce and the NFC flag go into the
                // request.
                val gattConnection = locator.resolveSource(camera)
                    .createSimpleRequest(camera, cameraNonce, friendlyName, shouldEnableNFC)
                // retry(3) resubscribes after an error up to three times, so a pairing gets at
                // most four attempts and only the last error reaches onError.
                val statePair = gattConnection.retry(3)
                // Everything after this point runs on the presenter scheduler.
                val configuredTask = statePair.map { progressOf(it) }.observeOn(presenter.scheduler)
                // Progress goes to this class with kind 1, the ProgressState branch, sharing the
                // same camera and BleConnect state; a paired camera is saved and ends the flow.
                val sdkErrorHandler = PairingStepHandler(owner, camera, state, 1)
                // Errors from the connector, and any exception thrown by the kind-1 handler, end
                // in showBluetoothError(). onComplete saves the camera with the nonce as its
                // pairing id.
                val retainedConfig = configuredTask.subscribeBy(
                    onError = { owner.showBluetoothError(it) },
                    onComplete = { savePairedCamera(cameraNonce) },
                    onNext = sdkErrorHandler,
                )
                // Only the pairing stream is held here; the save started from onComplete has its
                // own subscription.
                owner.connectionSubscription = retainedConfig
                return
            }
            else -> {
                // Kind 1 receives the mapped progress. Connecting, the catch-all of progressOf(),
                // passes through with nothing done.
                val config = value as ProgressState
                if (config == BluetoothConnected) {
                    val analytics = owner.analytics
                    val cameraInfo = camera.properties()
                    val event = AnalyticsEvent("BLE Pair 1 Connected via Bluetooth", cameraInfo)
                    analytics.track(event)
                    // Only BluetoothConnected, ProgressDoneEncrypted and WifiCredentialsRead
                    // change a step's result. setResult goes to whichever step is on top, and an
                    // empty stack throws.
                    val flowState = owner.topScreen()!!
                    val newFlowState = BleConnect.withProgress(state, config)
                    flowState.setResult(newFlowState)
                } else if (config != Connecting) {
                    if (config == FrequencyCheck) {
                        val analytics = owner.analytics
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 2.1 Checking WiFi Frequency Support", cameraInfo)
                        analytics.track(event)
                    } else if (config is WifiFrequencyChange) {
                        val analytics = owner.analytics
                        val from = config.from
                        val to = config.to
                        val properties = buildMap {
                            val fromLabel = frequencyBandLabel(from)
                            put("from", fromLabel)
                            val toLabel = frequencyBandLabel(to)
                            put("to", toLabel)
                            val cameraInfo = camera.properties()
                            putAll(cameraInfo)
                        }
                        val event = AnalyticsEvent("BLE Pair 2.2 Changing Camera WiFi Frequency", properties)
                        analytics.track(event)
                    } else if (config == ProgressStarted) {
                        val analytics = owner.analytics
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 2.3 Restarting Camera WiFi", cameraInfo)
                        analytics.track(event)
                    } else if (config == ProgressDone) {
                        val analytics = owner.analytics
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 2 Wrote client data", cameraInfo)
                        analytics.track(event)
                    } else if (config is CameraInfoReceived) {
                        // A null pendingCamera stays null. savePairedCamera() then falls back to
                        // the constructor's camera, without this firmware version.
                        val currentCamera = owner.pendingCamera
                        var updatedCamera: BluetoothCamera? = null
                        if (currentCamera != null) {
                            updatedCamera = currentCamera.copy(firmwareVersion = config.info)
                        }
                        owner.pendingCamera = updatedCamera
                    } else if (config == ProgressDoneEncrypted) {
                        val analytics = owner.analytics
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 3 Exchanged encryption keys", cameraInfo)
                        analytics.track(event)
                        val flowState = owner.topScreen()!!
                        val newFlowState = BleConnect.withProgress(state, config)
                        flowState.setResult(newFlowState)
                    } else if (config == WifiCredentialsRead) {
                        val analytics = owner.analytics
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 4 Read Wifi Credentials", cameraInfo)
                        analytics.track(event)
                        val flowState = owner.topScreen()!!
                        val newFlowState = BleConnect.withProgress(state, config)
                        flowState.setResult(newFlowState)
                    } else if (config is WifiConnected) {
                        val analytics = owner.analytics
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 5 Connected to Wifi", cameraInfo)
                        analytics.track(event)
                    } else if (config is AuthenticatingWifi) {
                        val ssid = config.ssid
                        // The SSID is kept on the shared presenter.
                        owner.presenter.connectedSsid = ssid
                        val analytics = owner.analytics
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 6 Authenticated Wifi", cameraInfo)
                        analytics.track(event)
                    } else {
                        // ConnectionCompleted only logs, and the flow ends in onComplete. Any
                        // other ProgressState subtype throws here; the subscription turns the
                        // throw into its onError and so into the error step.
                        if (config !is ConnectionCompleted) {
                            throw NoWhenBranchMatchedException()
                        }
                        AppLogger.info("Btc connection - successful")
                    }
                }
                return
            }
        }
    }

    /** The connector's steps as the progress that the connect step shows and tracks. */
    private fun progressOf(step: Any?): ProgressState = when (step) {
        is ProgressState -> step
        // Connector states map one to one onto progress values, and anything unmatched becomes
        // Connecting, which kind 1 ignores.
        StateBluetoothConnected -> BluetoothConnected
        StateCheckingWifiFrequency -> FrequencyCheck
        StateRestartingWifi -> ProgressStarted
        StateClientDataWritten -> ProgressDone
        is StateReadFirmwareVersion -> CameraInfoReceived(step.camera)
        StateWriteCompleted -> ConnectionCompleted
        else -> Connecting
    }

    /** The paired camera joins the saved connections; the Bluetooth flow ends with it. */
    private fun savePairedCamera(pairingId: String) {
        // pendingCamera is used when set, since it is the one that receives the firmware version
        // read during pairing.
        val paired = owner.pendingCamera ?: camera
        val meta = CameraMetaInfo(
            cameraName = paired.name,
            cameraModel = paired.model,
            lastConnection = Date(),
            firmwareVersion = paired.firmwareVersion,
        )
        // The pairing id is the nonce that kind 0 sent to the camera.
        val connection = BluetoothConnection(meta, paired.macAddress, paired.uuid, pairingId)
        AppLogger.info("Btc connection - saving $connection")
        // Only a completed save finishes the flow. A failed save shows the error step, just as a
        // failed pairing does.
        owner.presenter.deviceConnector.storeCamera(connection)
            .observeOn(owner.presenter.scheduler)
            .subscribeBy(
                onError = { owner.showBluetoothError(it) },
                onComplete = { owner.finishWithResult(connection) },
            )
    }
}
