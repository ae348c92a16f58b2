/*
 * Runs the add-camera process as a stack of steps. It moves from choosing a model, through an
 * optional VPN warning, into a Bluetooth or Wi-Fi sub-flow and, for some models, a separate
 * connection step. It then shows "camera added" and any settings steps, ending with
 * finishWithResult(Unit). selectedCamera is the state every step reads. recentAddedCamera is
 * captured in attach when a sub-flow returns a SavedCameraConnection and is later used by
 * enableGeotagging. saveState writes the model ordinal and step names, and restoreSavedState
 * replays those names through the same methods that built the steps.
 */
package app.addcamera

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import android.net.NetworkCapabilities
import id.CameraModel2
import com.evrerex.bluetooth.ble.VpnConnectionDetectedException
import common.MinimumFirmwareRequirement
import app.camera.connection.CameraConnection
import app.camera.connection.SavedCameraConnection
import extensions.cameraFamily
import extensions.supportsDateTimeSync
import extensions.toCameraType
import app.instructions.ResetFiltersClicked
import logging.AppLogger
import models.requiresVpnCheck
import app.wifi2.WifiNetworkManager
import org.json.JSONArray
import org.json.JSONObject
import app.ble.AddCameraFlowPresenter
import app.ble.CameraAdded
import app.ble.DateTimeSync
import app.ble.GeotaggingSetup
import app.ble.NotificationPermissionState
import app.ble.PairErrors
import app.ble.SelectCameraModel
import app.ble.TransferPhotosToPhoneInstruction
import app.sdk.FirmwareVersion
import app.sdk.QualaraSettings
import io.reactivex.rxjava3.disposables.Disposable
import app.util2.properties
import resources.RxUtils

/**
 * Captures the process of discovery and/or connection to a newly selected camera
 */
class AddCameraFlow(val presenter: AddCameraFlowPresenter, parent: AddCameraFlowPresenter, val analyticsTracker: AnalyticsTracker, val qualaraSettings: QualaraSettings) : FlowScreen("AddCamera", parent) {
    /**
     * The default is the first top model, read from the camera store during construction; first()
     * throws NoSuchElementException when no model is available.
     */
    var selectedCamera = topCameraModels().first()
    /** The camera the Bluetooth or Wi-Fi flow added last; the settings steps that follow change it. */
    var recentAddedCamera: SavedCameraConnection? = null

    override fun start() {
        super.start()
        // An empty stack means a fresh start. The model comes from selectedCameraModel, then
        // pairingInfo, then rescanCameraModel unless it is UNKNOWN; the first one found wins, and
        // with none the selection step is shown.
        if (topScreen() == null) {
            var initialModel = presenter.selectedCameraModel
            if (initialModel != null) {
                selectedCamera = initialModel
                checkVpnAndContinue()
                return
            }
            initialModel = presenter.pairingInfo?.model
            if (initialModel != null) {
                selectedCamera = initialModel
                checkVpnAndContinue()
                return
            }
            initialModel = presenter.rescanCameraModel
            if (initialModel != null && initialModel !== CameraModel2.UNKNOWN) {
                selectedCamera = initialModel
                checkVpnAndContinue()
                return
            }
            showCameraSelection()
        } else if (topScreen()?.name == "camera selection") {
            showCameraSelection()
        } else if (topScreen()?.name == "VPN connection check") {
            checkVpnAndContinue()
        }
    }

    /**
     * Called with a finished step. It decides the next step from the step's type and flowResult.
     */
    override fun attach(view: FlowScreen) {
        // A sub-flow that ends with a null flowResult falls through to pop().
        if ((view is WifiFlowItem || view is BluetoothConnectionPresenter) && view.flowResult is SavedCameraConnection) {
            recentAddedCamera = view.flowResult as SavedCameraConnection
        }
        if (view is WifiFlowItem && view.flowResult != null) {
            // Models at these ordinals need a separate connection step before the camera is added
            when (selectedCamera.ordinal) {
                in 13..17 -> push(CameraConnectionAction(presenter, view.flowResult as SavedCameraConnection, selectedCamera, this, analyticsTracker))
                else -> showCameraAdded()
            }
        } else if (view is BluetoothConnectionPresenter && view.flowResult != null) {
            // Example: an ordinal of 15 pushes CameraConnectionAction, while 12 goes straight to
            // showCameraAdded.
            when (selectedCamera.ordinal) {
                in 13..17 -> push(CameraConnectionAction(presenter, view.flowResult as SavedCameraConnection, selectedCamera, this, analyticsTracker))
                else -> showCameraAdded()
            }
        } else if (view is CameraConnectionAction) {
            // Once the connection step finishes, the camera counts as added.
            showCameraAdded()
        } else {
            // Any other finished step, including a sub-flow without a result, is removed.
            pop()
        }
    }

    override fun enter() {
        super.enter()
        (presenter.permissionStorage.connectedCameraState as Disposable?)?.dispose()
        // The reference is cleared after disposing, so a second enter() finds nothing to dispose.
        presenter.permissionStorage.connectedCameraState = null
    }

    override fun restoreSavedState(jsonObject: JSONObject) {
        super.restoreSavedState(jsonObject)
        // A missing key gives -1 and keeps the current model; an ordinal past the end of entries
        // throws.
        val selectedCameraOrdinal = jsonObject.optInt("selectedCamera", -1)
        if (selectedCameraOrdinal >= 0) {
            selectedCamera = CameraModel2.entries[selectedCameraOrdinal]
        }
        // Throws JSONException when "stack" is missing. Names are pushed in array order.
        // "Bluetooth" and "Wifi" both rerun checkVpnAndContinue, which picks the sub-flow again
        // from selectedCamera. "VPN connection check" reruns the check, the notification step is
        // shown again, the other settings steps are not rebuilt, and any other name throws.
        val jsonStack = jsonObject.getJSONArray("stack")
        (0 until jsonStack.length())
            .map { jsonStack.getString(it) }
            .forEach {
                when (it) {
                    "camera selection" -> showCameraSelection()
                    "Bluetooth" -> checkVpnAndContinue()
                    "Wifi" -> checkVpnAndContinue()
                    "camera added" -> showCameraAdded()
                    "VPN connection check" -> checkVpnAndContinue()
                    "notification permission setup" -> requestNotificationPermission()
                    "date time sync", "geotagging setup", "transfer photos" -> Unit
                    else -> throw IllegalStateException("Can't restore flow item $it")
                }
            }
    }

    override fun saveState(jsonObject: JSONObject): JSONObject {
        super.saveState(jsonObject)
        // The model is saved by ordinal, so restoring depends on CameraModel2 keeping its order.
        jsonObject.put("selectedCamera", selectedCamera.ordinal)
        // Written bottom step first, as screenStack iterates, because restoreSavedState pushes the
        // names in array order.
        val jsonStack = screenStack
                .map { it.name }
                .let { JSONArray(it) }
        jsonObject.put("stack", jsonStack)
        return jsonObject
    }

    /**
     * Returns one camera model per camera family from the camera store, so no camera family is present twice
     */
    fun topCameraModels(): List<CameraModel2> {
        // groupBy keeps families in first-seen order and takes each family's first model. Example:
        // [A1, B1, A2] from families A and B gives [A1, B1].
        return presenter
                .cameraStore
                .availableModels()
                .map { it as CameraModel2 }
                .groupBy { it.cameraFamily() }
                .map { it.value.first() }
    }

    fun checkVpnAndContinue() {
        if (selectedCamera.requiresVpnCheck()) {
            // If the connectivity manager or its capabilities are null, the VPN test is false and
            // the flow continues.
            val connectivityManager = (presenter.connectivityMonitor as WifiNetworkManager).connectivityManager
            val network = connectivityManager?.activeNetwork
            val networkCapabilities = connectivityManager?.getNetworkCapabilities(network)
            if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true) {
                analyticsTracker.track(AnalyticsEvent("VPN detected", selectedCamera.properties()))
                // Returns before the "Camera Model selected" event and the sub-flow; start and
                // restore rerun this check while this step is on top.
                push(FlowStep("VPN connection check", PairErrors(selectedCamera, VpnConnectionDetectedException, null), null, null, null, null, 0))
                return
            }
        }
        analyticsTracker.track(AnalyticsEvent("Camera Model selected", selectedCamera.properties()))
        // Bluetooth support selects BluetoothConnectionPresenter; otherwise the camera is added over Wi-Fi.
        val cameraRequiresBluetooth = selectedCamera.toCameraType().bluetooth.isSupported
        // Only one sub-flow is pushed per call. Its finish comes back through attach.
        push(if (cameraRequiresBluetooth) {
            BluetoothConnectionPresenter(presenter, selectedCamera, this, analyticsTracker, qualaraSettings)
        } else {
            WifiFlowItem(this, presenter, selectedCamera, analyticsTracker)
        })
    }

    /**
     * Shows the final step after the camera was added.
     */
    fun showCameraAdded() {
        presenter.setBluetoothEnabled(false)
        // The step is told whether a rescan model was set. Its handlers are PageActionInvoker
        // indices 9 and 0 and WifiFlowHandler index 0.
        push(FlowStep("camera added", CameraAdded(selectedCamera, presenter.rescanCameraModel != null, PageActionInvoker(this, 9)), WifiFlowHandler(this, 0), null, PageActionInvoker(this, 0), null, 0))
    }

    fun handleSettingsRequirements(settings: List<SettingKind>) {
        // Settings are checked in list order. At most one step is pushed per call, and the flow
        // finishes only when no setting applies.
        for (setting in settings) {
            // A setting that does not apply is skipped and the loop moves on. Example:
            // [DateTimeSyncSetting, GeoTaggingSetting] on a camera without date-time sync goes on
            // to the geotagging check.
            if (setting == SettingKind.DateTimeSyncSetting && selectedCamera.toCameraType().supportsDateTimeSync()) {
                push(FlowStep("date time sync", DateTimeSync(selectedCamera, WifiFlowHandler(this, 1)), null, null, PageActionInvoker(this, 1), null, 0))
                return
            }

            // Geotagging is offered for Bluetooth cameras other than the LEICA_SOFORT_2. The
            // firmware must also meet the requirement, or the requirement must not be a minimum,
            // or the firmware must be unknown. Example: a required 2.0 with the camera reporting
            // 1.5 skips the step. cameraConnector must be a CameraConnection, or the cast throws.
            if (setting == SettingKind.GeoTaggingSetting && presenter.run {
                val currentBleCamera = selectedCamera.toCameraType()
                val currentFirmwareVersion = (cameraConnector as CameraConnection).connectionService?.infoService?.cameraDetails?.firmwareVersion
                currentBleCamera.model != CameraModel2.LEICA_SOFORT_2 &&
                        currentBleCamera.bluetooth.isSupported &&
                        currentBleCamera.bluetooth.geoTaggingFirmware.let { requiredFirmwareVersion ->
                            requiredFirmwareVersion !is MinimumFirmwareRequirement || currentFirmwareVersion == null || FirmwareVersion.parse(currentFirmwareVersion) >= requiredFirmwareVersion.version
                        }
            }) {
                push(FlowStep("geotagging setup", GeotaggingSetup(selectedCamera, PageActionInvoker(this, 2), PageActionInvoker(this, 3)), null, null, PageActionInvoker(this, 4), null, 0))
                return
            }

            // The notification step is pushed only while the presenter still needs the permission.
            if (setting == SettingKind.GrantNotificationPermission && presenter.needsNotificationPermission()) {
                requestNotificationPermission()
                return
            }

            if (setting == SettingKind.TransferPhotosInstruction && selectedCamera == CameraModel2.LEICA_SOFORT_2) {
                // If the instructions can't be loaded, the flow finishes at once, and any later
                // settings in the list are not checked.
                val showAgain = presenter.instructionsRepository.loadInstructions(selectedCamera, ResetFiltersClicked.PHOTO_TRANSFER_INSTRUCTION).getOrNull() ?: run {
                    finishWithResult(Unit)
                    return
                }
                push(FlowStep("transfer photos", TransferPhotosToPhoneInstruction(selectedCamera, showAgain, PageActionInvoker(this, 5)), null, null, PageActionInvoker(this, 6), null, 0))
                return
            }
        }
        // Reached only when no setting in the list applied.
        finishWithResult(Unit)
    }

    /** Geotagging turned on for the added camera, always or while the app is in use. */
    fun enableGeotagging(always: Boolean) {
        // Does nothing until a sub-flow has returned a saved camera.
        val camera = recentAddedCamera ?: return
        // The update runs through subscribeSafely, and its result is not observed here.
        RxUtils.subscribeSafely(presenter.deviceConnector.update(camera, true, always))
    }

    fun requestNotificationPermission() {
        push(FlowStep(
                "notification permission setup",
                NotificationPermissionState(PageActionInvoker(this, 8)),
                null, null, null, null, 0
        ))
    }

    fun showCameraSelection() {
        // The step lists both the top models and all models. Picks go through WifiFlowHandler 2,
        // and the other action goes through PageActionInvoker 7.
        val step = SelectCameraModel(selectedCamera, topCameraModels(), presenter.cameraStore.availableModels().map { it as CameraModel2 }, { camera -> WifiFlowHandler(this, 2)(camera) }, { PageActionInvoker(this, 7).invoke() })
        // Each start shows the model chosen last, which may have changed since the step was made.
        val onStart: (Any?) -> Unit = { (it as FlowStep).setResult(step.copy(selectedCamera = selectedCamera)) }
        push(FlowStep("camera selection", step, onStart, null, null, null, 0))
    }

    fun selectCamera(camera: CameraModel2) {
        // Outside the selection step a change is logged as an error and ignored, so running
        // sub-flows keep the model they started with.
        if (topScreen()?.name != "camera selection") {
            AppLogger.logError(IllegalStateException("Changing is only allowed when in the select step but was: ${topScreen()}"))
            return
        }
        selectedCamera = camera
    }
}
