/*
 * Drives the Bluetooth branch of the add-camera flow as a stack of named FlowSteps. start() reads
 * location, Bluetooth and notification state into the fields and registers callbacks on the shared
 * AddCameraFlowPresenter. It then either pushes the "ble instructions" step or checks an existing
 * stack through checkPermissionState(). startDiscovery() and connect() push the discovery and
 * connect steps, and the connect step's PairingStepHandler runs the pairing and saves the camera.
 * Permission, Bluetooth-off and error steps are pushed on top and removed by name, so the step
 * names must match exactly across checkCondition(), checkPermissionState() and
 * onLocationPermissionResult().
 */
package app.addcamera

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.ble.AddCameraFlowPresenter
import app.ble.BleConnect
import app.ble.BleDiscovery
import app.ble.BleInstructions
import app.ble.BleLocationPermissionDenied
import app.ble.BlePermissionDenied
import app.ble.BluetoothDisabled
import app.ble.OpenSettingsAction
import app.ble.PairErrors
import id.CameraModel2
import app.camera.state.BluetoothCamera
import app.camera.state.DiscoveredCamera
import app.connection.ui.PermissionDeniedViewState
import app.connection.ui.PermissionViewState
import app.permissions.LocationPermission
import app.permissions.PermissionScope
import io.reactivex.rxjava3.disposables.Disposable
import app.sdk.QualaraSettings
import android.app.AlertDialog
import android.app.NotificationManager
import app.base.deliverToView
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import kotlin.jvm.internal.Ref
import logging.AppLogger

class BluetoothConnectionPresenter(
    presenter: AddCameraFlowPresenter,
    selectedCamera: CameraModel2,
    flow: AddCameraFlow,
    analytics: AnalyticsTracker,
    val sdkVersionProvider: QualaraSettings
) : QrScanScreen(presenter, selectedCamera, analytics, "Bluetooth", flow) {

    var scanSubscription: Disposable? = null
    var connectionSubscription: Disposable? = null
    var btSubscription: Disposable? = null
    /**
     * The camera chosen for pairing. connect() requires it, startDiscovery() hands it to the
     * discovery state, and PairingStepHandler replaces it with a copy that carries the firmware
     * version read during pairing.
     */
    var pendingCamera: BluetoothCamera? = null
    var devices: List<DiscoveredCamera> = emptyList()
    /**
     * Once onLocationPermissionResult() sets SILENTLY_DENIED, the value survives later start()
     * calls until the permission is granted, because start() only turns other non-granted values
     * into DENIED.
     */
    var locationPermission: PermissionScope = PermissionScope.DENIED
    var locationEnabled: Boolean = false
    var bluetoothEnabled: Boolean = false
    /**
     * Refreshed in start() only when needsBluetoothPermission() is true. Otherwise it keeps its
     * previous value, and checkPermissionState() does not read it.
     */
    var bluetoothPermission: PermissionScope = PermissionScope.DENIED
    var notificationsAllowed: Boolean = false
    val locationListener: AddCameraResultHandler = AddCameraResultHandler(this, 1)

    companion object {
        @JvmStatic
        internal fun currentDiscovery(presenter: BluetoothConnectionPresenter): BleDiscovery {
            // Assumes a top step exists and holds a BleDiscovery result. An empty stack throws
            // NullPointerException, and any other result type throws ClassCastException.
            val step = presenter.topScreen()!!
            return step.result!! as BleDiscovery
        }
    }

    /**
     * Removes Bluetooth steps and returns true when it has changed the stack itself. Any other top
     * step, or a connect step with no discovery step beneath it, goes to super.checkCondition().
     */
    override fun checkCondition(): Boolean {
        val step = topScreen()
        val stepId = step?.name

        if (stepId == "ble connect") {
            // After "ble connect" is popped, a discovery step beneath it is popped as well and
            // replaced by a fresh one. Discovery therefore restarts from the current pendingCamera
            // and devices and does not resume the old state.
            pop()
            if (topScreen()?.name == "ble discovery") {
                pop()
                startDiscovery()
                return true
            }
        } else if (stepId == "ble discovery" || stepId == "bluetooth disabled" || stepId == "ble error" || stepId == "ble wifi exists") {
            // Discovery, Bluetooth-off, error and "ble wifi exists" steps all go back to the
            // instructions step through popUntil on its name.
            popUntil { it.name == "ble instructions" }
            return true
        }
        return super.checkCondition()
    }

    override fun enter() {
        super.enter()
        // Clears both presenter callbacks. start() installs onNotificationResult again but never
        // sets discoveryListener.
        presenter.discoveryListener = null
        presenter.onNotificationResult = null
    }

    fun connect() {
        // Throws IllegalArgumentException when no camera has been chosen.
        val camera = pendingCamera ?: throw IllegalArgumentException("Required value was null.")
        AppLogger.info("Connect to $camera bluetooth camera")
        val connectState = BleConnect(selectedCamera, camera, null)
        // Kind 0 treats its argument as a FlowStep and starts pairing this camera. This same
        // connectState is the base that every later progress result is built from.
        val handler = PairingStepHandler(this, camera, connectState, 0)
        push(FlowStep("ble connect", connectState, handler, AddCameraAction(this, 13), null, null, 48))
    }

    fun startDiscovery() {
        val requestedCamera = pendingCamera
        val deviceList = devices
        // True only while presenter.rescanCameraModel is set. It goes in as the last BleDiscovery
        // argument, the same condition that start() passes to BleInstructions.
        val isNotificationsAllowed = presenter.rescanCameraModel != null

        // Takes pendingCamera and devices as they are at this moment. Later changes to those
        // fields reach the screen only through a new discovery step.
        val discoveryState = BleDiscovery(
            selectedCamera,
            requestedCamera,
            deviceList,
            { AddCameraAction(this, 3)() },
            { AddCameraAction(this, 4)() },
            { AddCameraAction(this, 5)() },
            AddCameraCallback(this, 3),
            false,
            AddCameraCallback(this, 4),
            isNotificationsAllowed
        )

        val handler = AddCameraCallback(this, 5)
        val errorHandler = AddCameraAction(this, 6)
        val backAction = AddCameraAction(this, 8)
        push(FlowStep("ble discovery", discoveryState, handler, errorHandler, null, backAction, 16))
    }

    // region Error Display Methods

    fun showBluetoothError(error: Throwable) {
        val errorHandler = AddCameraAction(this, 12)
        val errorState = PairErrors(selectedCamera, error, errorHandler)
        // Pushed on top of whatever step is current, including "ble connect" when pairing or
        // saving fails. checkCondition() later unwinds it to the instructions step.
        push(FlowStep("ble error", errorState, null, null, null, null, 60))
    }

    fun showLocationDenied() {
        // the permission step reads the view state through the shared reference
        val viewState = Ref.ObjectRef<PermissionViewState>()
        // Worked cases: SILENTLY_DENIED gives LOCATION_SILENTLY_DENIED and DENIED keeps
        // LOCATION_DENIED. GRANTED with location services off gives LOCATION_OFF, and GRANTED with
        // them on also keeps LOCATION_DENIED.
        viewState.element = PermissionViewState.LOCATION_DENIED
        if (locationPermission != PermissionScope.GRANTED) {
            if (locationPermission == PermissionScope.SILENTLY_DENIED) {
                viewState.element = PermissionViewState.LOCATION_SILENTLY_DENIED
            }
        } else if (!locationEnabled) {
            viewState.element = PermissionViewState.LOCATION_OFF
        }
        val permissionHandler = BleStateAction(viewState, this)
        // The denied state receives the value chosen above, while BleStateAction holds the
        // reference itself.
        val deniedState = BleLocationPermissionDenied(permissionHandler, viewState.element)
        push(FlowStep("ble location permission denied", deniedState, null, null, null, null, 60))
    }

    fun showBluetoothDenied() {
        val viewState = Ref.ObjectRef<PermissionDeniedViewState>()
        // SILENTLY_DENIED leads to OPEN_APP_SETTINGS, while DENIED and GRANTED both keep
        // REQUEST_PERMISSIONS.
        viewState.element = PermissionDeniedViewState.REQUEST_PERMISSIONS
        if (bluetoothPermission != PermissionScope.GRANTED) {
            if (bluetoothPermission == PermissionScope.SILENTLY_DENIED) {
                viewState.element = PermissionDeniedViewState.OPEN_APP_SETTINGS
            }
        }
        val permissionHandler = BleStateAction(this, viewState)
        val deniedState = BlePermissionDenied(permissionHandler, viewState.element)
        push(FlowStep("ble permission denied", deniedState, null, null, null, null, 60))
    }

    fun showBluetoothDisabled() {
        val handler = AddCameraAction(this, 2)
        val disabledState = BluetoothDisabled(selectedCamera, handler)
        push(FlowStep("bluetooth disabled", disabledState, null, null, null, null, 60))
    }

    // endregion

    // region Permission Handling

    fun onLocationPermissionResult(permission: PermissionScope) {
        // Stored first, so that checkPermissionState() and showLocationDenied() below see the new
        // scope.
        locationPermission = permission

        val step = topScreen()
        val stepId = step?.name
        val isLocationStep = stepId == "ble location permission denied" || stepId == "ble location permission request"

        // A result that arrives while no location step is on top is checked against the current
        // stack instead.
        if (!isLocationStep) {
            checkPermissionState()
            return
        }

        // The location step is removed before its replacement is pushed, so location steps do not
        // pile up on each other.
        pop()

        if (locationPermission == PermissionScope.GRANTED) {
            // locationEnabled is the value last stored, read in start(), and is not read again
            // here. Granted with location off shows the LOCATION_OFF variant and tracks the help
            // event.
            if (locationEnabled) {
                startDiscovery()
            } else {
                showLocationDenied()
                val event = AnalyticsEvent("Viewed Location Permission Help", emptyMap<String, Any?>())
                analytics.track(event)
            }
        } else {
            showLocationDenied()
        }
    }

    fun checkPermissionState() {
        // True selects the Bluetooth permission checks. False falls back to the location
        // permission plus location services.
        val canUseBle = sdkVersionProvider.needsBluetoothPermission()

        if (canUseBle) {
            val hasBluetoothPermission = bluetoothPermission == PermissionScope.GRANTED
            val stepId = topScreen()?.name

            // During discovery or connect, a missing permission unwinds to the instructions and
            // pushes the denied step. With the permission granted, nothing changes.
            if (stepId == "ble connect" || stepId == "ble discovery") {
                if (!hasBluetoothPermission) {
                    popUntil { it.name == "ble instructions" }
                    showBluetoothDenied()
                }
            } else if (stepId == "ble permission denied") {
                if (hasBluetoothPermission) {
                    pop()
                    startDiscovery()
                } else {
                    pop()
                    showBluetoothDenied()
                }
            }
        } else {
            // Both conditions are needed: a granted permission with location services off still
            // counts as missing.
            val hasLocationPermission = locationPermission == PermissionScope.GRANTED && locationEnabled
            val stepId = topScreen()?.name

            if (stepId == "ble connect" || stepId == "ble discovery") {
                if (!hasLocationPermission) {
                    popUntil { it.name == "ble instructions" }
                    showLocationDenied()
                }
            } else if (stepId == "ble location permission denied") {
                if (hasLocationPermission) {
                    pop()
                    startDiscovery()
                } else {
                    pop()
                    showLocationDenied()
                }
            }
        }
    }

    // endregion

    override fun start() {
        super.start()

        // Read again on every start().
        locationEnabled = presenter.locationState.isLocationEnabled()

        val coarseLocation = arrayOf(LocationPermission.CoarseLocation)
        val permissionChecker = presenter.permissionChecker

        // GRANTED needs both the coarse check through hasPermissions and the fine check through
        // isGranted. Otherwise a previous SILENTLY_DENIED is kept, and anything else, including an
        // earlier GRANTED, becomes DENIED.
        locationPermission = if (permissionChecker.hasPermissions(*coarseLocation) &&
            permissionChecker.isGranted(LocationPermission.FineLocation)
        ) {
            PermissionScope.GRANTED
        } else {
            if (locationPermission != PermissionScope.SILENTLY_DENIED) {
                PermissionScope.DENIED
            } else {
                PermissionScope.SILENTLY_DENIED
            }
        }

        // When this returns false, bluetoothPermission is left untouched.
        if (sdkVersionProvider.needsBluetoothPermission()) {
            bluetoothPermission = if (permissionChecker.isGranted(LocationPermission.BluetoothScanPermission) &&
                permissionChecker.isGranted(LocationPermission.BluetoothConnectPermission)
            ) {
                PermissionScope.GRANTED
            } else {
                if (bluetoothPermission != PermissionScope.SILENTLY_DENIED) {
                    PermissionScope.DENIED
                } else {
                    PermissionScope.SILENTLY_DENIED
                }
            }
        }

        // Registered again on every start(), replacing whatever handlers the presenter held
        // before.
        presenter.onLocationPermissionResult = AddCameraResultHandler(this, 0)
        presenter.onBluetoothPermissionResult = AddCameraCallback(this, 1)

        notificationsAllowed = presenter.notifications.notificationManager.areNotificationsEnabled()
        presenter.bluetoothListener = AddCameraCallback(this, 2)
        presenter.onNotificationResult = AddCameraAction(this, 1)
        val cameraModel = selectedCamera

        var isNfcCamera = false
        // Ordinals 13 through 17, plus the one model matched by value below, take the Do Not
        // Disturb check. The ordinal test depends on the order in which the enum is declared.
        when (cameraModel.ordinal) {
            0xd, 0xe, 0xf, 0x10, 0x11 -> isNfcCamera = true
            else -> {
                if (cameraModel == CameraModel2.LEICA_SOFORT_2) {
                    isNfcCamera = true
                }
            }
        }

        if (isNfcCamera) {
            val interruptionFilter = presenter.notifications.notificationManager.currentInterruptionFilter
            // Priority only, total silence and alarms only hide the camera's notifications.
            if (interruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY ||
                interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE ||
                interruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS
            ) {
                AppLogger.debug("Not all notifications visible. Asking user to disable DND.")
                // The block casts the view it receives to AddCameraActivity. Cancel only dismisses
                // the dialog.
                presenter.deliverToView {
                    val activity = it as AddCameraActivity
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.add_camera_dnd_title)
                        .setMessage(R.string.add_camera_dnd_message)
                        .setPositiveButton(R.string.add_camera_dnd_settings) { _, _ -> OpenSettingsAction(activity, 1).invoke() }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                }
                // Tracked each time start() finds one of these filters while such a model is
                // selected.
                val event = AnalyticsEvent("Do Not Disturb detected", emptyMap<String, Any?>())
                analytics.track(event)
            }
        }

        // An empty stack starts at the instructions step. A non-empty stack is checked against the
        // permissions just read, which may replace its top step.
        if (topScreen() == null) {
            val bleInstructions = BleInstructions(
                cameraModel,
                AddCameraAction(this, 9),
                AddCameraAction(this, 10),
                presenter.rescanCameraModel != null
            )
            push(
                FlowStep(
                    "ble instructions",
                    bleInstructions,
                    null,
                    null,
                    AddCameraAction(this, 11),
                    null,
                    44
                )
            )
        } else {
            checkPermissionState()
        }
    }
}
