package app.addcamera

import analytics4.AnalyticsEvent
import app.ble.BleConnect
import app.ble.BleResultMapper
import app.ble.SofortPairingTask
import app.camera.connection.CameraFlowMapper
import app.camera.connection.CameraSdkTask
import app.camera.connection.ConnectionActionRunner
import app.camera.connection.ConnectionEventConsumer
import app.camera.connection.ConnectionStepHandler
import app.camera.dispatch.CameraFlowCallback
import app.camera.dispatch.PasswordExtractor
import app.camera.state.BlePairingSuccess
import app.camera.state.BluetoothCamera
import app.camera.state.BluetoothConnected
import app.camera.state.CameraInfoReceived
import camera.CameraModel
import app.camera.state.Connecting
import app.camera.state.ConnectionCompleted
import app.camera.state.FrequencyCheck
import app.camera.state.ProgressDone
import app.camera.state.ProgressDoneEncrypted
import app.camera.state.ProgressStarted
import app.camera.state.ProgressState
import app.camera.state.WifiConnected
import app.camera.state.WifiCredentialsRead
import app.camera.state.WifiFrequencyChange
import app.camera.util.CoroutineSingles
import app.camera.util.DialogLauncher
import app.camera.util.toModelFromProduct
import app.camera.dispatch.CallbackDispatcher
import app.rx.create.CallableSource
import app.rx.functions.Callbacks
import app.rx.observable.FlatMapSource
import app.rx.observable.LifecycleSource
import app.rx.observable.PeekSource
import app.rx.single.MapSingle
import app.rx.single.PeekSingle
import app.util2.CameraInfoMapper
import app.util2.properties
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import logging.AppLogger
import kotlin.jvm.functions.Function1
import java.util.UUID

/**
 * One callback class whose behaviour is picked by kind. Kind 0 starts pairing when given a
 * FlowStep; every other kind handles ProgressState updates for this camera.
 */
internal class PairingStepHandler(
    val owner: BluetoothConnectionPresenter,
    val camera: BluetoothCamera,
    val state: BleConnect,
    val kind: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                p1 as FlowStep
                val presenter = owner.presenter3
                var shouldEnableNFC = false
                val modelResult = camera.toModelFromProduct()
                val sdkModel = modelResult.type
                // Only the listed model ordinals set the NFC flag passed to CameraSdkTask.
                // Reordering the model enum changes which cameras get it.
                when (sdkModel.ordinal) {
                    0xd, 0xe, 0xf, 0x10, 0x11, 0x13, 0x14, 0x15, 0x16, 0x17, 0x1c, 0x1d, 0x1e, 0x1f -> shouldEnableNFC = true
                }
                // A fresh nonce for each pairing run. The same string goes to both CameraSdkTask
                // and PasswordExtractor, so both work with one value.
                val cameraNonce = UUID.randomUUID().toString()
                val bleDeps = presenter.dependencies
                val sofortModel = CameraModel.LeicaSofort2
                val retainedErrorHandler = Callbacks.NO_OP_ACTION
                // LeicaSofort2 pairs through the coroutine task. Every other model goes through
                // the connection controller chain.
                val gattConnection = if (camera.model == sofortModel) {
                    CoroutineSingles.create(CallbackDispatcher.instance, SofortPairingTask(bleDeps, camera, null))
                } else {
                    val connector = bleDeps.connectionManager as CameraConnectionController
                    // The same reference object is handed to both CameraSdkTask and
                    // CameraFlowMapper.
                    val reference = kotlin.jvm.internal.t_2()
                    val sdkTask = CameraSdkTask(connector, camera, cameraNonce, shouldEnableNFC, reference)
                    val sdkAction = CallableSource(2, sdkTask)
                    val flowMapper = CameraFlowMapper(0, reference, connector)
                    val mappedSdk = FlatMapSource(sdkAction, flowMapper, 10)
                    val retainedAction = ConnectionStepHandler(connector, 3)
                    val sdkHandler = Callbacks.NO_OP_CONSUMER
                    val peekedSdk = PeekSource(mappedSdk, sdkHandler, retainedAction, retainedErrorHandler)
                    val stateReadAction = ConnectionActionRunner(connector, 2)
                    LifecycleSource(peekedSdk, sdkHandler, stateReadAction)
                }
                // retry(3) resubscribes up to three more times, so there are four connection
                // attempts at most. The nonce is created above, so every retry reuses the same
                // value.
                val statePair = gattConnection.retry(3)
                val wifiStateAction = ConnectionEventConsumer(3, presenter, camera)
                val wifiStateTask = PeekSingle(statePair, wifiStateAction, retainedErrorHandler)
                // Everything after this point runs on the presenter scheduler. The
                // ConnectionEventConsumer peek above runs before the switch.
                val configuredTask = wifiStateTask.observeOn(presenter.scheduler)
                val connectionDeps = BleResultMapper(presenter, 2)
                val identityMapper = MapSingle(configuredTask, connectionDeps, 0)
                val dndHandler = CameraFlowCallback(13, owner, camera)
                val resultExtractor = PasswordExtractor(owner, cameraNonce, camera, 1)
                // This error handler is this class with kind 1, the ProgressState branch, sharing
                // the same camera and BleConnect state.
                val sdkErrorHandler = PairingStepHandler(owner, camera, state, 1)
                val retainedConfig = DialogLauncher.subscribeSingle(identityMapper, dndHandler, resultExtractor, sdkErrorHandler)
                // Kept on the owner so the running pairing can still be reached after this call
                // returns.
                owner.connectionSubscription = retainedConfig
                return
            }
            else -> {
                // Non-zero kinds expect a ProgressState; any other argument fails the cast.
                val config = p1 as ProgressState
                // Only BluetoothConnected, ProgressDoneEncrypted and WifiCredentialsRead push new
                // progress into the current step. Connecting does nothing, and the other states
                // only track analytics or update owner fields.
                if (config == BluetoothConnected) {
                    val analytics = owner.analytics3
                    val cameraInfo = camera.properties()
                    val event = AnalyticsEvent("BLE Pair 1 Connected via Bluetooth", cameraInfo)
                    analytics.track(event)
                    // Throws NullPointerException if no step is on the stack when this state
                    // arrives.
                    val flowState = owner.topScreen()!!
                    val newFlowState = BleConnect.withProgress(state, config)
                    flowState.setResult(newFlowState)
                } else if (config != Connecting) {
                    if (config == FrequencyCheck) {
                        val analytics = owner.analytics3
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 2.1 Checking WiFi Frequency Support", cameraInfo)
                        analytics.track(event)
                    } else if (config is WifiFrequencyChange) {
                        val analytics = owner.analytics3
                        val from = config.from
                        val to = config.to
                        val properties = buildMap {
                            val fromLabel = CameraInfoMapper.frequencyName(from)
                            put("from", fromLabel)
                            val toLabel = CameraInfoMapper.frequencyName(to)
                            put("to", toLabel)
                            val cameraInfo = camera.properties()
                            putAll(cameraInfo)
                        }
                        val event = AnalyticsEvent("BLE Pair 2.2 Changing Camera WiFi Frequency", properties)
                        analytics.track(event)
                    } else if (config == ProgressStarted) {
                        val analytics = owner.analytics3
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 2.3 Restarting Camera WiFi", cameraInfo)
                        analytics.track(event)
                    } else if (config == ProgressDone) {
                        val analytics = owner.analytics3
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 2 Wrote client data", cameraInfo)
                        analytics.track(event)
                    } else if (config is CameraInfoReceived) {
                        // Rebuilds pendingCamera with the received info and copies every other
                        // field. If no camera is pending, it stays null.
                        val currentCamera = owner.pendingCamera
                        var updatedCamera: BluetoothCamera? = null
                        if (currentCamera != null) {
                            updatedCamera = BluetoothCamera(
                                currentCamera.name,
                                currentCamera.model,
                                currentCamera.macAddress,
                                currentCamera.uuid,
                                currentCamera.metadata,
                                config.info
                            )
                        }
                        owner.pendingCamera = updatedCamera
                    } else if (config == ProgressDoneEncrypted) {
                        val analytics = owner.analytics3
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 3 Exchanged encryption keys", cameraInfo)
                        analytics.track(event)
                        val flowState = owner.topScreen()!!
                        val newFlowState = BleConnect.withProgress(state, config)
                        flowState.setResult(newFlowState)
                    } else if (config == WifiCredentialsRead) {
                        val analytics = owner.analytics3
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 4 Read Wifi Credentials", cameraInfo)
                        analytics.track(event)
                        val flowState = owner.topScreen()!!
                        val newFlowState = BleConnect.withProgress(state, config)
                        flowState.setResult(newFlowState)
                    } else if (config is WifiConnected) {
                        val analytics = owner.analytics3
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 5 Connected to Wifi", cameraInfo)
                        analytics.track(event)
                    } else if (config is BlePairingSuccess) {
                        val ssid = config.ssid
                        owner.presenter3.connectedSsid = ssid
                        val analytics = owner.analytics3
                        val cameraInfo = camera.properties()
                        val event = AnalyticsEvent("BLE Pair 6 Authenticated Wifi", cameraInfo)
                        analytics.track(event)
                    } else {
                        // Any state not matched above must be ConnectionCompleted. Anything else
                        // throws NoWhenBranchMatchedException.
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
}
