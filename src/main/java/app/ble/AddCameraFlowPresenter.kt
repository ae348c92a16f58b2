/*
 * Runs the add-camera wizard's screens. An AddCameraFlow is created with this presenter as both of
 * its callbacks, and each ScreenState it delivers is drawn by showScreen into the
 * AddCameraActivity's container, with the step indicator and header constraint set to match.
 * Attaching a view starts Bluetooth state tracking, starts the flow, shows its leaf screen and
 * logs the commissioning start once; detaching stops the tracking and logs the close. The
 * activity's permission results come back through onPermissionResult, which hands each one to the
 * callback field that its requester stored earlier. The wizard's state is saved to JSON as the
 * rescan model plus the flow's own keys, and it is restored at most once per presenter.
 */
package app.ble

import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.addcamera.AddCameraAction
import app.addcamera.AddCameraCallback
import app.addcamera.AddCameraFlow
import app.addcamera.ConnectionCallbacks
import app.addcamera.FlowScreen
import app.addcamera.ViewCallback
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.bluetooth.BluetoothStateMonitor
import ble.BluetoothState
import app.connections.LastConnectingCamera
import app.addcamera.QrScanScreen
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Date
import app.camera.settings3.CameraModelFilter
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.connection.PendingActions
import camera.CameraModel
import app.camera.state.BluetoothCamera
import app.camera.connection3.SyncDependencies
import androidx.viewbinding.ViewBindings
import app.camera.util.DisplayModel
import app.camera.util.getModelName
import app.camera.util.ifViewAttached
import app.camera.util.toDisplayModelFromFamily
import app.connection.ConnectedCameraPublisher
import app.connection.ui.ActionButtonsView
import app.connection.ui.PermissionDeniedView
import app.connection.ui.CameraConnectionInstructionsView
import app.connection.ui.CameraAddedView
import app.connection.ui.CameraEnableView
import app.connection.ui.CameraInfoView
import app.connection.ui.CameraPickerDialog
import app.connection.ui.CameraPickerView
import app.connection.ui.CameraProgressView
import app.connection.ui.CameraSelectionView
import app.connection.ui.CameraStatusView
import app.connection.ui.ConnectionErrorView
import app.connection.ui.ContinueButtonView
import app.connection.ui.ContinueView
import app.connection.ui.GeotaggingPromptView
import app.connection.ui.LocationPermissionView
import app.connection.ui.PermissionRequestView
import app.connection.ui.QrScannerView
import app.connection.ui.SyncOptionView
import app.connection.ui.TransferPhotosContent
import app.connection.ui.WifiExistsView
import app.instructions.InstructionImageLoader
import logging.AppLogger
import app.base.BasePresenter
import permissions.PermissionDescriptor
import app.permissions.LocationMode
import app.permissions.LocationPermission
import app.permissions.PermissionRequester
import app.permissions.PermissionScope
import app.sdk.QualaraSettings
import app.bluetooth3.TimeProvider
import app.wakelock.GpsAvailability
import app.wifi2.WifiNetworkService
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import org.json.JSONObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Presenter for AddCameraActivity. Every view it receives is cast to AddCameraActivity, so any
 * other ConnectionCallback throws ClassCastException. The public fields below hold callbacks and
 * choices that other callers set before or during the flow, and the flow can read them through the
 * reference it holds to this presenter.
 */
class AddCameraFlowPresenter(
    val cameraStore: CameraModelFilter,
    private val analyticsTracker: AnalyticsTracker,
    val permissionChecker: PermissionRequester,
    val locationState: GpsAvailability,
    val locationPermissions: PermissionRequester,
    val connectivityMonitor: WifiNetworkService,
    private val bluetoothPermissionState: PendingActions,
    val bluetoothStateMonitor: BluetoothStateMonitor,
    val permissionStorage: ConnectedCameraPublisher,
    val deviceConnector: ConnectionRepository,
    val cameraConnector: ConnectionStateSource,
    private val buildInfoProvider: QualaraSettings,
    val instructionsRepository: InstructionImageLoader,
    val cameraScanner: AdvertisementMapper,
    val dependencies: BleDependencies,
    val dateTimeSyncer: SyncDependencies,
    val notifications: NotificationManagerHolder
) : BasePresenter<ConnectionCallback>(),
    ViewCallback {
    /**
     * Background scheduler. In this class it is used only for the database insert in
     * saveLastConnectingCamera.
     */
    private val ioScheduler: Scheduler = Schedulers.io()
    /**
     * Main-thread scheduler. Bluetooth state changes are observed on it, so bluetoothListener runs
     * on the UI thread.
     */
    val scheduler: Scheduler = AndroidSchedulers.mainThread()
    /**
     * Assigned in init because the flow needs this presenter, passed as both of its callback
     * arguments.
     */
    val screenPresenter: AddCameraFlow
    /**
     * Receives the scope of a Camera permission result from onPermissionResult. The analytics
     * event is logged before it is called.
     */
    var onCameraPermissionResult: ConnectionCallbacks? = null
    /**
     * Set by requestLocationPermission. onPermissionResult calls it for coarse and background
     * location results, and the disclosure's decline button calls it too.
     */
    var onLocationPermissionResult: ((LocationPermission, PermissionScope) -> Unit)? = null
    /**
     * Receives Bluetooth scan or connect permission results. It is called only when the settings
     * report that Bluetooth permissions are needed.
     */
    var onBluetoothPermissionResult: AddCameraCallback? = null
    var onPendingResult: AddCameraCallback? = null
    var onNotificationResult: AddCameraAction? = null
    /**
     * Keeps the start event to one per attach. detachView resets it so that the next attach logs
     * the event again.
     */
    var commissioningStarted = false
    /**
     * Source reported as "from" in the commissioning-started event. When it is null the event
     * reports "unknown".
     */
    var locationSource: LocationFrom? = null
    /**
     * Set by setupRescan. saveState stores it under "startForRescanCamera" as its enum ordinal,
     * and restoreSavedState reads it back.
     */
    var rescanCameraModel: CameraModel? = null
    /**
     * Set by preselectCamera. It is null when no model was chosen beforehand, including when the
     * caller passed UNKNOWN.
     */
    var selectedCameraModel: CameraModel? = null
    /**
     * Built in preselectCameraToPair from a Bluetooth advertisement.
     */
    var pairingInfo: BluetoothCamera? = null
    /** The Wi-Fi network the Bluetooth pairing read from the camera. */
    var connectedSsid: String? = null
    var progressStep: TimeProvider? = null
    /** The Bluetooth flow's listener for Bluetooth turning on (true) or off (false). */
    var bluetoothListener: AddCameraCallback? = null
    var discoveryListener: AddCameraCallback? = null
    /** Set while the flow starts again for a model a QR code named: its Wi-Fi flow opens the scanner at once. */
    var pendingScannerRequest: CameraModel? = null
    /** The indicator's step of the screen shown last (1 model, 2 instructions, 3 connection, 0 done or error). */
    var step = 1
    /**
     * The single live Bluetooth state subscription. setBluetoothEnabled disposes of it before it
     * assigns a new one.
     */
    private var bluetoothSubscription: Disposable? = null

    /**
     * Set on the first non-null restore, so later calls to restoreSavedState do nothing, even when
     * parsing failed.
     */
    var configRestored = false

    init {
        // The flow gets the tracker and settings it needs to run the screens itself.
        screenPresenter = AddCameraFlow(this, this, analyticsTracker, buildInfoProvider)
    }

    /**
     * Completion and cancellation both close the wizard.
     */
    override fun attach(screen: FlowScreen) {
        ifViewAttached { (it as AddCameraActivity).finish() }
    }

    override fun deliver(result: Any) {
        // Every result delivered here must be a ScreenState, or the cast throws.
        showScreen(result as ScreenState)
    }

    override fun detach() {
        // Like attach, this finishes the activity when a view is present. With no view it does
        // nothing.
        ifViewAttached { (it as AddCameraActivity).finish() }
    }

    override fun attachView(viewInstance: ConnectionCallback) {
        // The base class stores the view first, because showScreen and the Bluetooth setup below
        // return early or do nothing without it.
        super.attachView(viewInstance)
        // Because of skip(1) in setBluetoothEnabled, the adapter's state at this moment is not
        // reported. Only changes after attach reach bluetoothListener.
        setBluetoothEnabled(true)
        screenPresenter.start()
        // This must follow start(). The !! throws if the leaf screen has no result yet, and the
        // cast throws for any screen model that is not a ScreenState.
        val screenModel = screenPresenter.leafScreen().result!! as ScreenState
        showScreen(screenModel)
        // A configuration change that detaches and reattaches resets the flag in detachView, so
        // each attach logs the start event again.
        if (!commissioningStarted) {
            val analyticsSource = locationSource?.value ?: "unknown"
            analyticsTracker.logEvent(
                AnalyticsEvent(
                    "Camera Commissioning started",
                    mapOf("from" to analyticsSource)
                )
            )
            commissioningStarted = true
        }
    }

    override fun detachView() {
        // Tracking stops before the base class drops the view, so no Bluetooth change reaches the
        // listener after detach.
        setBluetoothEnabled(false)
        super.detachView()
        analyticsTracker.logEvent(
            AnalyticsEvent("Camera Commissioning closed", emptyMap<String, Any>())
        )
        commissioningStarted = false
    }

    override fun onStop() {
        super.onStop()
        // Forwards the activity's stop to the flow after the base class has handled it.
        screenPresenter.enter()
    }

    /**
     * Asks the connection repository to update the current pending action, passing true and the
     * given connect flag. The subscription is not kept, so it cannot be cancelled from here.
     */
    fun updateConnection(connect: Boolean) {
        // Does nothing when there is no current connection. Success goes to the log runnable.
        bluetoothPermissionState.current?.also {
            deviceConnector
                .update(it, true, connect)
                .doOnComplete(GeotaggingLogRunnable(0))
                .subscribe({}, { AppLogger.logError(it) })
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity window. With no attached view nothing
     * changes.
     */
    fun setKeepScreenOn(keepOn: Boolean) {
        view?.let {
            val viewActivity = it as AddCameraActivity
            if (keepOn) {
                viewActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                viewActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    /**
     * Routes one permission result to the callback that waits for it. Camera results go to the
     * camera callback after an analytics event. Coarse and background location results go to the
     * location callback. Bluetooth scan and connect results reach the Bluetooth callback only when
     * the settings ask for those permissions. Any other permission is only logged.
     */
    fun onPermissionResult(permission: LocationPermission, scope: PermissionScope) {
        if (scope == PermissionScope.GRANTED) AppLogger.info("User granted permission $permission") else AppLogger.warn("User denied permission $permission $scope")
        if (permission == LocationPermission.Camera) {
            val analyticsEvent = if (scope == PermissionScope.GRANTED) {
                AnalyticsEvent("Camera Permission granted", emptyMap<String, Any>())
            } else {
                AnalyticsEvent("Denied Camera Permission", emptyMap<String, Any>())
            }
            analyticsTracker.logEvent(analyticsEvent)
            onCameraPermissionResult?.invoke(scope)
        }
        val locationPermissions = listOf(
            LocationPermission.CoarseLocation,
            LocationPermission.BackgroundLocation
        )
        if (locationPermissions.contains(permission)) {
            onLocationPermissionResult?.invoke(permission, scope)
        }
        if (buildInfoProvider.needsBluetoothPermission()) {
            val pendingPermissions = listOf(
                LocationPermission.BluetoothScanPermission,
                LocationPermission.BluetoothConnectPermission
            )
            if (pendingPermissions.contains(permission)) {
                onBluetoothPermissionResult?.invoke(scope)
            }
        }
    }

    /**
     * Redraws the wizard for one screen state. It first pins the content container's top edge,
     * then builds or reuses a view for the state's type and puts it into the container. With no
     * attached view it logs the state and returns.
     */
    fun showScreen(model: ScreenState) {
        AppLogger.info("show screen $model")
        val activity = view ?: return
        val viewActivity = activity as AddCameraActivity
        val needsShiftDown = model.enabled
        with(viewActivity.binding) {
            // A new ConstraintSet holds only the container's four edge constraints. Applying it to
            // the root sets these edges on every call.
            val set = ConstraintSet()
            with(set) {
                connect(container.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(container.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(container.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                // With the enabled flag (the QR scanner sets it) the content fills the whole
                // parent, covering the header area. Otherwise its top edge is pinned below
                // headerView.
                if (needsShiftDown) {
                    connect(container.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                } else {
                    connect(container.id, ConstraintSet.TOP, headerView.id, ConstraintSet.BOTTOM)
                }
            }
            set.applyTo(root)
        }
        view?.let {
            val bluetoothViewActivity = it as AddCameraActivity
            val isCameraSelection = model is SelectCameraModel
            // Passes false only for the model-selection screen and true for every other screen.
            bluetoothViewActivity.bluetoothStateManagerLazy.value.updateAuthorization(!isCameraSelection)
            with(bluetoothViewActivity.binding) {
                val contentView: ViewGroup
                if (isCameraSelection) {
                    // Steps used here: 1 for selection, 2 for instructions, 3 for discovery,
                    // connection and permission screens, and 0 for the added and error screens.
                    // Branches that set no step leave the indicator where it was.
                    indicator.activeStep = 1
                    val selectModel = model as SelectCameraModel
                    // The picker is built again on each selection state. Its pager shows the
                    // selected camera's family when the adapter has that family, and otherwise
                    // stays on its default page.
                    val selectView = CameraPickerView(bluetoothViewActivity).also {
                        val displayModels =
                            selectModel.cameraModels.map { cameraModel -> cameraModel.toDisplayModelFromFamily() }
                        it.setCameraDrawables(displayModels)
                        val selectedModel =
                            selectModel.selectedCamera.toDisplayModelFromFamily().family
                        // Example: if the selected camera's family sits at adapter index 2, the
                        // pager opens on page 2. When no item matches, indexOfFirst returns -1 and
                        // the page is left unchanged.
                        val index = it.adapter.items.indexOfFirst { item -> item.family == selectedModel }
                        if (index > -1) {
                            it.binding.viewPager.currentItem = index
                        }
                        // The model's lambdas are handed over unchanged, so the picker's events go
                        // straight to the flow.
                        it.onSelectionChanged = selectModel.onSelectedModelChanged
                        it.onSelectClicked = selectModel.onSelectClicked

                        it.cameras = selectModel.cameras
                    }
                    contentView = selectView
                } else if (model is WifiInstructions) {
                    indicator.activeStep = 2
                    val instructionModel = model as WifiInstructions
                    // WifiInstructions and BleInstructions both use
                    // CameraConnectionInstructionsView, so either state can reuse a view that the
                    // other one left in the container.
                    var instructionsView =
                        container.getChildAt(0) as? CameraConnectionInstructionsView
                    // A reused view is detached here and attached again below
                    if (instructionsView != null) {
                        container.removeAllViews()
                    }
                    if (instructionsView == null) {
                        instructionsView = CameraConnectionInstructionsView(bluetoothViewActivity)
                    }
                    contentView = instructionsView
                    instructionsView.showScreen(instructionModel)
                } else if (model is BleInstructions) {
                    indicator.activeStep = 2
                    val instructionModel = model as BleInstructions
                    var instructionsView =
                        container.getChildAt(0) as? CameraConnectionInstructionsView
                    if (instructionsView != null) {
                        container.removeAllViews()
                    }
                    if (instructionsView == null) {
                        instructionsView = CameraConnectionInstructionsView(bluetoothViewActivity)
                    }
                    contentView = instructionsView
                    instructionsView.showScreen(instructionModel)
                } else if (model is BleDiscovery) {
                    indicator.activeStep = 3
                    val discoveryModel = model as BleDiscovery
                    // The picker dialog is created once and stored on the activity, and later
                    // discovery states refill it with populate. A state without other cameras sets
                    // the stored reference to null, so the next such state creates a new dialog.
                    if (discoveryModel.showOtherCameras) {
                        val pickerDialog = bluetoothViewActivity.progressDialog
                        if (pickerDialog == null) {
                            val dialog = CameraPickerDialog(
                                bluetoothViewActivity,
                                discoveryModel
                            )
                            dialog.show()
                            bluetoothViewActivity.progressDialog = dialog
                        } else {
                            pickerDialog.populate(discoveryModel)
                        }
                    } else {
                        bluetoothViewActivity.progressDialog = null
                    }
                    val discoveryView = ActionButtonsView(bluetoothViewActivity)
                    contentView = discoveryView
                    val displayModel = discoveryModel.camera.toDisplayModelFromFamily()
                    val bleCamera = discoveryModel.selectedBleCamera
                    // When no camera is found, the spinner and the "pairing mode" title show,
                    // continue and the found mark are hidden, and the subtitle falls back to the
                    // no-identifier text. The QR button shows only then, and only if the model
                    // supports QR pairing and the flow is not a migration. A found camera reverses
                    // these and shows its name.
                    val cameraFound = bleCamera != null
                    val discoveryBinding = discoveryView.binding
                    discoveryBinding.progressIndicator.visibility = if (cameraFound) View.INVISIBLE else View.VISIBLE
                    discoveryBinding.qrPairingButton.visibility =
                        if (!cameraFound && displayModel.capabilities.qrPairingSupported && !discoveryModel.isCameraMigrationFlow) View.VISIBLE else View.GONE
                    discoveryBinding.continueButton.visibility = if (!cameraFound) View.INVISIBLE else View.VISIBLE
                    discoveryBinding.foundIndicator.visibility = if (cameraFound) View.VISIBLE else View.INVISIBLE
                    discoveryBinding.titleText.text = discoveryView.resources.getString(
                        if (cameraFound) R.string.title_name_found_2 else R.string.title_name_pairing_mode_2
                    )
                    discoveryBinding.subtitleText.text =
                        bleCamera?.name ?: discoveryView.resources.getString(R.string.subtitle_no_identifier)
                    discoveryBinding.cameraImage.setImageResource(displayModel.family.imageRes)
                    discoveryBinding.modelNameText.text = displayModel.getModelName(discoveryView.context)
                    // Continue, other-camera and pair-via-QR go to this view's primary, secondary
                    // and tertiary buttons.
                    discoveryView.onPrimaryClicked = discoveryModel.onContinueClicked
                    discoveryView.onSecondaryClicked = discoveryModel.onOtherCameraClicked
                    discoveryView.onTertiaryClicked = discoveryModel.onPairViaQRCode
                } else if (model is BleConnect) {
                    indicator.activeStep = 3
                    val connectModel = model as BleConnect
                    // A new progress view is created on every BleConnect state, so each progress
                    // update replaces the child view.
                    val connectView = CameraProgressView(bluetoothViewActivity).also {
                        it.selectedCamera = connectModel.camera
                        it.progressState = connectModel.progressState
                    }
                    contentView = connectView
                } else if (model is QrScannerState) {
                    indicator.activeStep = 3
                    val qrModel = model as QrScannerState
                    // The scanner view instance is reused across QR states, and only its result
                    // callback is replaced with the one from the newest state.
                    var qrView = container.getChildAt(0) as? QrScannerView
                    if (qrView != null) {
                        container.removeAllViews()
                    }
                    if (qrView == null) {
                        qrView = QrScannerView(bluetoothViewActivity)
                    }
                    contentView = qrView
                    qrView.onScanResult = qrModel.onScanResult
                } else if (model is QrCameraPermissionState) {
                    indicator.activeStep = 3
                    val permissionModel = model as QrCameraPermissionState
                    // The view is told whether the permission was silently denied, and its request
                    // button calls back into the model.
                    val permissionView =
                        PermissionRequestView(bluetoothViewActivity).apply {
                            onRequestPermissionsClicked = { permissionModel.onRequestPermissionsClicked() }
                            setViewState(permissionModel.permissionSilentlyDenied)
                        }
                    contentView = permissionView
                } else if (model is WifiExists) {
                    // Sets no indicator step, so the indicator keeps the previous screen's step.
                    // The dialog layout is inflated into WifiExistsView, and the views it requires
                    // are checked by hand.
                    val existsModel = model as WifiExists
                    val existsView = WifiExistsView(bluetoothViewActivity, null, 0)
                    val inflatedView = LayoutInflater.from(bluetoothViewActivity)
                        .inflate(R.layout.layout_dialog_camera_found, existsView, false)
                    existsView.addView(inflatedView)
                    // The layout must contain the settings button and both texts
                    var missingId = R.id.camera_found_settings_button
                    val settingsButton = ViewBindings.findChildViewById<Button>(inflatedView, R.id.camera_found_settings_button)
                    if (settingsButton != null) {
                        missingId = R.id.camera_found_title
                        if (ViewBindings.findChildViewById<TextView>(inflatedView, R.id.camera_found_title) != null) {
                            missingId = R.id.camera_found_message
                            if (ViewBindings.findChildViewById<TextView>(inflatedView, R.id.camera_found_message) != null) {
                                inflatedView as ConstraintLayout
                                // The click listener reads existsView.onSettingsClicked when the
                                // button is clicked. That is why the assignment on the next line
                                // still takes effect.
                                settingsButton.setOnClickListener { existsView.onSettingsClicked?.invoke() }
                                existsView.onSettingsClicked = existsModel.onSettingsClicked
                            }
                        }
                    }
                    // Throws unless all three lookups succeeded. That happens only when missingId
                    // reached camera_found_message and the message view exists.
                    if (missingId != R.id.camera_found_message || ViewBindings.findChildViewById<TextView>(inflatedView, R.id.camera_found_message) == null) {
                        val resourceName = inflatedView.resources.getResourceName(missingId)
                        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
                    }
                    contentView = existsView
                } else if (model is DeviceBondingExists) {
                    // Sets no indicator step. The title is formatted with the device name taken
                    // from the state.
                    val existsModel = model as DeviceBondingExists
                    val infoView = CameraInfoView(bluetoothViewActivity)
                    val onSettingsClicked = existsModel.onSettingsClicked
                    val infoBinding = infoView.binding
                    infoBinding.settingsButton.setOnClickListener { onSettingsClicked() }
                    infoBinding.titleText.text = infoView.context.getString(R.string.title_device_bonding_exists, existsModel.deviceName)
                    infoBinding.messageText.text = infoView.context.getString(R.string.message_device_bonding_exists)
                    contentView = infoView
                } else if (model is WiFiConnect) {
                    indicator.activeStep = 3
                    // A new status view is created for each Wi-Fi connect state, showing only the
                    // camera.
                    contentView = CameraStatusView(bluetoothViewActivity).also {
                        it.selectedCamera = (model as WiFiConnect).camera
                    }
                } else if (model is CameraAdded) {
                    // Step 0 marks the end of the flow on the indicator.
                    indicator.activeStep = 0
                    val addedModel = model as CameraAdded
                    val addedView =
                        CameraAddedView(bluetoothViewActivity).also {
                            val addedBinding = it.binding
                            addedBinding.titleText.text =
                                addedModel.camera.toDisplayModelFromFamily().getModelName(it.context)
                            it.onCompleted = addedModel.onCameraAdded
                            // A migrated camera gets the migration subtitle. Otherwise the
                            // subtitle stays as the layout defines it.
                            if (addedModel.migrateCamera) {
                                addedBinding.subtitleText.text =
                                    it.resources.getText(R.string.subtitle_migrated)
                            }
                        }
                    contentView = addedView
                } else if (model is DateTimeSync) {
                    // DateTimeSync, GeotaggingSetup, TransferPhotosToPhoneInstruction and
                    // NotificationPermissionState set no step, so the indicator keeps its earlier
                    // value.
                    val syncModel = model as DateTimeSync
                    contentView = SyncOptionView(bluetoothViewActivity).also {
                        it.camera = syncModel.camera
                        it.onSyncOptionSelected = syncModel.onDateTimeSyncSelected
                    }
                } else if (model is GeotaggingSetup) {
                    val setupModel = model as GeotaggingSetup
                    contentView = GeotaggingPromptView(bluetoothViewActivity).also {
                        it.onTurnOnGeotaggingClicked = { setupModel.onEnableGeotaggingClicked() }
                        it.onSkipGeotaggingClicked = { setupModel.onSkipGeotaggingClicked() }
                    }
                } else if (model is TransferPhotosToPhoneInstruction) {
                    val transferModel = model as TransferPhotosToPhoneInstruction
                    // The values are read into locals before setContent, so the composition uses
                    // these values and does not hold on to the model.
                    val camera = transferModel.camera
                    val instructions = transferModel.instructions
                    val onContinueClicked = transferModel.onContinueClicked
                    contentView = ComposeView(bluetoothViewActivity).apply {
                        setContent {
                            TransferPhotosContent(camera, instructions, onContinueClicked)
                        }
                    }
                } else if (model is NotificationPermissionState) {
                    val notificationModel = model as NotificationPermissionState
                    contentView = ContinueButtonView(bluetoothViewActivity).also {
                        it.onContinueClicked = { notificationModel.onContinueClicked() }
                    }
                } else if (model is BluetoothDisabled) {
                    indicator.activeStep = 3
                    val disabledModel = model as BluetoothDisabled
                    // Shows the camera together with a button that asks to enable Bluetooth
                    // through the model.
                    contentView = CameraEnableView(bluetoothViewActivity).also {
                        it.selectedCamera = disabledModel.camera
                        it.onRequestEnableClicked = { disabledModel.onRequestEnableClicked() }
                    }
                } else if (model is PairErrors) {
                    indicator.activeStep = 0
                    val errorsModel = model as PairErrors
                    // Each help action of the error view gets its own InstructionLauncher, built
                    // with the activity, this view, the error state and a distinct integer.
                    val errorView = ConnectionErrorView(bluetoothViewActivity).also {
                        it.selectedCamera = errorsModel.camera
                        it.exception = errorsModel.exception
                        it.onHowToEnableBleClicked =
                            InstructionLauncher(bluetoothViewActivity, it, errorsModel, 3)
                        it.onWifiBandUnsupportedClicked =
                            InstructionLauncher(bluetoothViewActivity, it, errorsModel, 4)
                        // Stays null when the state gives no restart action. Otherwise the model's
                        // function is wrapped in a lambda.
                        it.onRestartBluetoothClicked = errorsModel.onRestartBluetoothClicked?.let { restart -> { restart() } }
                        // Opens the system Wi-Fi settings directly, without going through the
                        // flow.
                        it.onOpenWifiSettingsClicked = {
                            bluetoothViewActivity.startActivity(
                                Intent(Settings.ACTION_WIFI_SETTINGS)
                            )
                        }
                        it.onHowToUpdateFirmwareClicked =
                            InstructionLauncher(bluetoothViewActivity, it, errorsModel, 0)
                        it.onHowToChangeWifiSecurityClicked =
                            InstructionLauncher(bluetoothViewActivity, it, errorsModel, 1)
                        it.onAddCameraClicked =
                            InstructionLauncher(bluetoothViewActivity, it, errorsModel, 2)
                        // Opens the general system settings screen.
                        it.onDisableVpnClicked = {
                            bluetoothViewActivity.startActivity(Intent(Settings.ACTION_SETTINGS))
                        }
                    }
                    contentView = errorView
                } else if (model is BleLocationPermissionDenied) {
                    indicator.activeStep = 3
                    // Shows the denied state the model gives, and its request button calls the
                    // model's function directly.
                    val permissionModel = model as BleLocationPermissionDenied
                    val locationView =
                        LocationPermissionView(bluetoothViewActivity).apply {
                            onRequestPermissionsClicked = permissionModel.onRequestPermissionsClicked
                            setViewState(permissionModel.viewState)
                        }
                    contentView = locationView
                } else if (model is BleLocationPermissionRequest) {
                    indicator.activeStep = 3
                    val requestModel = model as BleLocationPermissionRequest
                    // The same view instance is reused across consecutive location-request states,
                    // and its camera and continue callback are refreshed each time.
                    var requestView = container.getChildAt(0) as? CameraSelectionView
                    if (requestView != null) {
                        container.removeAllViews()
                    }
                    if (requestView == null) {
                        requestView = CameraSelectionView(bluetoothViewActivity)
                    }
                    contentView = requestView
                    requestView.selectedCamera = requestModel.camera
                    requestView.onContinueClicked = { requestModel.onContinueClicked() }
                } else if (model is BlePermissionRequest) {
                    indicator.activeStep = 3
                    val requestModel = model as BlePermissionRequest
                    // Reuse works the same way as for the location request: an existing
                    // ContinueView is kept, and its camera and callback are refreshed.
                    var requestView = container.getChildAt(0) as? ContinueView
                    if (requestView != null) {
                        container.removeAllViews()
                    }
                    if (requestView == null) {
                        requestView = ContinueView(bluetoothViewActivity)
                    }
                    contentView = requestView
                    requestView.selectedCamera = requestModel.camera
                    requestView.onContinueClicked = { requestModel.onContinueClicked() }
                } else if (model is BlePermissionDenied) {
                    indicator.activeStep = 3
                    // Built again on each state, with the model's denied view state and request
                    // callback.
                    val permissionModel = model as BlePermissionDenied
                    val permissionView =
                        PermissionDeniedView(bluetoothViewActivity).apply {
                            onRequestPermissionsClicked = permissionModel.onRequestPermissionsClicked
                            setViewState(permissionModel.viewState)
                        }
                    contentView = permissionView
                } else {
                    // Any ScreenState subtype that is not handled above ends here. The exception
                    // propagates out of showScreen and out of attachView or deliver.
                    throw NoWhenBranchMatchedException()
                }
                // Records the indicator's value after this branch. For branches that set no step,
                // it is the previous screen's step.
                step = indicator.activeStep
                // Views built fresh in a branch are always new instances and so always replace the
                // child. A reused view was already removed in its branch, so child 0 is null here
                // and it is added back, each shown from its top. A view that is already the current
                // child is left in place.
                if (contentView != container.getChildAt(0)) {
                    container.removeAllViews()
                    container.addView(contentView)
                    container.scrollTo(0, 0)
                }
            }
        }
    }

    /**
     * Asks for the location permissions needed for the given mode. The result arrives later
     * through onPermissionResult and the callback stored here. If no view is attached, nothing is
     * asked and the callback stays stored.
     */
    fun requestLocationPermission(
        permissionResultContainer: PermissionDescriptor?,
        locationMode: LocationMode,
        onLocationPermissionRequestResult: (LocationPermission, PermissionScope) -> Unit
    ) {
        // Stored before any request, so a result that arrives at once still finds its callback.
        onLocationPermissionResult = onLocationPermissionRequestResult
        val isBackground = locationMode == LocationMode.BACKGROUND
        val pendingPermissions = locationPermissions.permissionsFor(isBackground)
        // With a disclosure, the view first shows it: its positive button asks for the
        // permissions, its negative one reports them denied.
        if (permissionResultContainer != null) {
            ifViewAttached {
                val activity = it as AddCameraActivity
                AlertDialog.Builder(activity)
                    .setTitle(R.string.location_disclosure_title)
                    .setMessage(permissionResultContainer.text)
                    .setCancelable(false)
                    .setPositiveButton(R.string.location_disclosure_accept) { _, _ -> activity.requestAppPermissions(pendingPermissions) }
                    .setNegativeButton(R.string.location_disclosure_decline) { _, _ ->
                        onLocationPermissionRequestResult(pendingPermissions.last(), PermissionScope.DENIED)
                    }
                    .create().show()
            }
            return
        }
        ifViewAttached { (it as AddCameraActivity).requestAppPermissions(pendingPermissions) }
    }

    /** The error help asks to pair this camera again; the flow then starts with its model. */
    fun setupRescan(camera: CameraModel, cameraName: String, deleteLastPaired: Boolean) {
        // Only the model is kept. It is stored so that saveState can write it.
        rescanCameraModel = camera
    }

    /**
     * The flow starts with this model chosen, as the upgrade info asks; UNKNOWN (the recent list's
     * add card) chooses none, so the flow starts with the model choice.
     */
    fun preselectCamera(camera: CameraModel) {
        // Example: preselectCamera(CameraModel.UNKNOWN) leaves selectedCameraModel null, while any
        // other model is stored as given.
        selectedCameraModel = camera.takeIf { it != CameraModel.UNKNOWN }
    }

    /** The state restoreSavedState reads back: the rescan model and the flow's steps. */
    fun saveState(): String {
        // The rescan model and the flow's state go into one JSON object, and the flow adds its own
        // keys next to "startForRescanCamera".
        val jsonObject = JSONObject()
        rescanCameraModel?.let { jsonObject.put("startForRescanCamera", it.ordinal) }
        return screenPresenter.saveState(jsonObject).toString()
    }

    /**
     * The bytes are decoded with the platform's default charset. A null state, or any call after
     * the first restore, is ignored.
     */
    fun restoreSavedState(savedState: ByteArray?) {
        if (!configRestored && savedState != null) {
            configRestored = true
            try {
                val jsonObject = JSONObject(String(savedState))
                // -1 marks an absent key. An id at or past the end of CameraModel.entries throws
                // inside the try, which also skips restoreSavedState for that state.
                val rescanCameraId = jsonObject.optInt("startForRescanCamera", -1)
                // Example: a saved ordinal of 3 restores CameraModel.entries[3], while a missing
                // key gives -1 and leaves rescanCameraModel as it was.
                if (rescanCameraId >= 0) {
                    rescanCameraModel = CameraModel.entries[rescanCameraId]
                }
                // The flow reads its own keys from the same object that saveState wrote.
                screenPresenter.restoreSavedState(jsonObject)
            } catch (e: Exception) {
                AppLogger.logError(e)
            }
        }
    }

    /**
     * Returns true only when the settings require the notification permission and it is not yet
     * granted. In every other case it returns false.
     */
    fun needsNotificationPermission(): Boolean {
        if (buildInfoProvider.needsNotificationPermission()) {
            val permissionChecker = permissionChecker
            val permissions =
                arrayOf(LocationPermission.NotificationPermission)
            if (!permissionChecker.hasPermissions(*permissions)) {
                return true
            }
        }
        return false
    }

    /**
     * Shows the forced-pairing dialog once for the camera's model name. While the activity still
     * holds a dialog reference, later calls do nothing, even for another camera.
     */
    fun showBluetoothDialog(camera: CameraModel) {
        val viewActivity = view ?: return
        val bluetoothViewActivity = viewActivity as AddCameraActivity
        if (bluetoothViewActivity.bluetoothDialog == null) {
            val displayModel = camera.toDisplayModelFromFamily()
            val cameraName = displayModel.getModelName(bluetoothViewActivity)
            // The dialog cannot be cancelled, and its single button is handled by
            // CameraDialogClickListener with the activity and camera.
            bluetoothViewActivity.bluetoothDialog = AlertDialog.Builder(
                bluetoothViewActivity,
                R.style.DialogTheme_2
            )
                .setTitle(R.string.title_forced_pairing)
                .setMessage(bluetoothViewActivity.getString(R.string.message_forced_pairing, cameraName))
                .setCancelable(false)
                .setPositiveButton(
                    bluetoothViewActivity.getString(R.string.button_forced_pairing, cameraName),
                    CameraDialogClickListener(bluetoothViewActivity, camera)
                )
                .create()
            bluetoothViewActivity.bluetoothDialog?.show()
        }
    }

    /**
     * Follows the Bluetooth adapter (true) or stops following it (false, from the added camera on):
     * each change goes to the Bluetooth flow's listener.
     */
    fun setBluetoothEnabled(enabled: Boolean) {
        // Disposing of the old subscription first keeps at most one subscription alive, even if
        // this is called twice with true.
        bluetoothSubscription?.dispose()
        bluetoothSubscription = if (enabled) {
            // Only STATE_ON maps to true. Other states such as turning on or off map to false, and
            // distinctUntilChanged merges repeats. Example: the sequence ON, TURNING_OFF, OFF, ON
            // becomes true, false, true, and after skip(1) the listener gets false, then true.
            bluetoothStateMonitor.observeState()
                .map { it == BluetoothState.STATE_ON }
                .distinctUntilChanged()
                .skip(1)
                .observeOn(scheduler)
                .subscribe({ bluetoothListener?.invoke(it) }, { AppLogger.logError(it) })
        } else {
            null
        }
    }

    /** The pairing pop-up's camera: the flow starts with its model. */
    fun preselectCameraToPair(advertisement: AdvertisementData) {
        // Copies the advertisement's name, model, MAC address, UUID and battery level into a
        // camera record that the flow can use.
        pairingInfo = BluetoothCamera(
            name = advertisement.cameraName,
            model = advertisement.cameraModel,
            macAddress = advertisement.macAddress,
            uuid = advertisement.uuid,
            batteryLevel = advertisement.batteryLevel
        )
    }

    /** The forced-pairing dialog's button: the flow goes on with this model. */
    fun connectToCamera(camera: CameraModel) {
        // Sets the flow's camera before continuing, because checkVpnAndContinue moves on with
        // whatever camera is selected at that moment.
        screenPresenter.selectedCamera = camera
        screenPresenter.checkVpnAndContinue()
    }

    /**
     * A QR code named another model than the chosen one: that model's flow replaces the current
     * one and opens its scanner. A code of no known model changes nothing.
     */
    fun onModelScanned(model: CameraModel) {
        if (model == CameraModel.UNKNOWN) return
        // The top screen is read before continuing, because checkVpnAndContinue can push new
        // screens on top of it.
        val current = screenPresenter.topScreen()
        // pendingScannerRequest is non-null only while checkVpnAndContinue runs, so only screens
        // created during that call can see it.
        pendingScannerRequest = model
        screenPresenter.selectedCamera = model
        screenPresenter.checkVpnAndContinue()
        pendingScannerRequest = null
        // Removes only the exact scanner screen that was on top before, compared by identity, and
        // leaves the newly pushed screens in place.
        if (current is QrScanScreen) screenPresenter.removeMatching { it === current }
    }

    /** Keeps the camera being connected as the last connecting one (the settings' support mail reads it). */
    fun saveLastConnectingCamera(displayModel: DisplayModel) {
        // The timestamp is the time of the call, and the last two fields are left null.
        val connecting = LastConnectingCamera(displayModel.modelName, displayModel.model.name, Date(), null, null)
        // The insert runs on the IO scheduler without being waited for. Failures are only logged,
        // and the subscription is not kept.
        Completable.fromAction { deviceConnector.connectingDao.insertAdapter.insert(connecting) }
            .subscribeOn(ioScheduler)
            .subscribe({}, { AppLogger.logError(it) })
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
