/*
 * Dispatches one incoming value to one of many live-view reactions, chosen by the integer kind
 * given at construction. Each branch casts the untyped argument to the type its stream delivers.
 * Most branches either push a mapped value into the presenter's state through copy and
 * updateState, or reach the LiveViewActivity through the presenter's view to change widgets.
 * Branch 21 wires further streams back into new instances of this class with kinds 8, 15, 19, 22,
 * 23 and 0, so those branches only run after the first live-view frame has arrived. In the
 * fallback branch, a Connected status is routed to kind 20, which rebuilds the capture-mode tabs.
 */
package app.liveview

import actions.ControllerActions
import analytics.LiveViewAnalytics
import android.graphics.Bitmap
import android.view.View
import camera.CameraMappers
import app.camera.settings3.CameraSettingState
import app.camera.settings3.CaptureModeProvider
import camera.ControllerFunctions
import app.camera.settings3.PhotoMode
import app.camera.settings3.SelfTimerSetting
import com.evrerex.oneleicaapp.connection.NotConnectedException
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import common.SharedCallbacks
import app.collections2.ListUtils
import connection.CameraActions
import controls.LiveViewParams
import controls.ShutterBlocked
import controls.ShutterFailed
import controls.StreamZoomMetadata
import controls.ZoomSetting
import controls.ZoomState
import functions.Callbacks
import helpers.RxHelpers
import logging.AppLogger
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.libleica.AutoFocusMode
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType
import net.grandcentrix.libleica.Feature
import net.grandcentrix.libleica.PointFloat2d
import net.grandcentrix.libleica.ResultCode
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import operations.ActionOperation
import operations.Operations
import operations.WrappedOperation
import reactive.Operation
import settings.SettingStateMapper
import status.Connected
import status.ConnectionStatus
import status.Disconnected
import streams.DistinctStream
import streams.FlatMapStream
import util.deliverToView
import util.leicaCameraOf
import util.subscribeSafely
import util.trackEvent

/**
 * Callback of [presenter] whose behaviour is selected by [kind].
 */
class LiveViewCallback2(
    @JvmField val presenter: LiveViewPresenter,
    @JvmField val kind: Int
) : (Any?) -> Unit {

    /**
     * The cast at the top of each branch is not checked against the kind, so a value of the wrong
     * type for its kind throws a ClassCastException. Any kind not listed, including a negative
     * one, falls to the final branch and is treated as a ConnectionStatus.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            // Receives focus points already passed through FOCUS_METADATA and FOCUS_POINTS by the
            // focus subscription set up in branch 21. The list is snapshotted before it is handed
            // to the stream view.
            0 -> {
                val list = o as List<*>
                (presenter.requireView() as LiveViewActivity).binding.streamView
                    .setStreamFocusMetaData(ListUtils.snapshot(list))
            }
            // Uses the nullable view rather than requireView, so this does nothing when no view is
            // attached. The digital zoom menu may itself be absent from the layout.
            1 -> {
                val screen = presenter.view
                if (screen != null) {
                    (screen as LiveViewActivity).binding.digitalZoomMenu?.setExpanded(false)
                }
            }
            // Touch focus: the camera is first switched to touch autofocus and only then sent the
            // touched point, because the two actions are chained with then.
            2 -> {
                val point = o as PointFloat2d
                val controller = presenter.controller
                val mode = AutoFocusMode.TOUCH
                val setModeOperation: Operation = ActionOperation(1, CameraActions(9, controller, mode))
                // Runs detached, so the view below is marked as touch-focus enabled at once,
                // without waiting for the camera to accept either action or learning whether
                // either fails.
                RxHelpers.runDetached(
                    setModeOperation.then(ActionOperation(1, CameraActions(10, controller, point)))
                )
                val activity = presenter.requireView() as LiveViewActivity
                activity.binding.streamView.setTouchFocusIsEnabled(true)
                activity.touchFocusActive = true
                // Analytics are recorded only when a current camera exists and leicaCameraOf
                // yields a camera for it; otherwise touch focus still proceeds without tracking.
                val device = presenter.cameraProvider.currentCamera()
                if (device != null) {
                    val camera = leicaCameraOf(device)
                    if (camera != null) {
                        trackEvent(camera, presenter.analyticsTracker, LiveViewAnalytics::touchFocusSet)
                    }
                }
            }
            // Switches the camera's capture mode. Photo mode first emits a LIVE_VIEW_RESUMED
            // event. When disconnected, a failed operation is still run, so the failure takes the
            // same detached path.
            3 -> {
                val captureMode = o as CaptureModeProvider
                if (captureMode == PhotoMode) {
                    presenter.eventRelay.emit(Event(EventType.LIVE_VIEW_RESUMED, null, null))
                }
                val controller = presenter.controller
                val operation: Operation = if (!controller.isConnected) {
                    Operation.failed(NotConnectedException())
                } else {
                    val isSelfTimer = captureMode is SelfTimerSetting
                    // Set before any camera call completes, so the controller flag follows the
                    // requested mode even if the chained operation later fails.
                    controller.isSelfTimerActive = isSelfTimer
                    val currentMode = controller.captureService.captureMode
                    val targetMode = captureMode.captureMode
                    var next: Operation = Operations.COMPLETE
                    // Evaluated while next is still COMPLETE, so an unchanged mode yields an
                    // already completed step. For example, asking for photo mode while already in
                    // photo mode, on a camera that supports SELF_TIMER_IN_REMOTE, runs only the
                    // SELFTIMER_ENABLED_OFF setting.
                    val setCaptureMode: Operation =
                        if (currentMode != targetMode) controller.captureService.setCaptureMode(captureMode.captureMode) else next
                    if (isSelfTimer) {
                        next = controller.setSelfTimer((captureMode as SelfTimerSetting).setting)
                    } else if (controller.isFeatureSupported(Feature.SELF_TIMER_IN_REMOTE)) {
                        next = controller.applySetting(SettingValue.SELFTIMER_ENABLED_OFF, false)
                    }
                    val chained = setCaptureMode.then(next)
                    WrappedOperation(1, chained, ControllerActions(1, controller))
                }
                RxHelpers.runDetached(operation)
            }
            // Forwards a stream error to the presenter's event relay unchanged.
            4 -> {
                val error = o as Throwable
                presenter.eventRelay.emitError(error)
            }
            // Forwards a live event to the relay unchanged, the value counterpart of branch 4's
            // errors.
            5 -> {
                val event = o as Event
                presenter.eventRelay.emit(event)
            }
            // A failure of the live event stream is logged, and the activity's pendingDialog, if
            // present, gets its t call.
            6 -> {
                val error = o as Throwable
                AppLogger.logger.error(error, "Can't get live events!")
                (presenter.requireView() as LiveViewActivity).pendingDialog?.t()
            }
            7 -> {
                val type = (o as Event).type
                // Matches on the ordinal rather than on the enum constant, so this branch depends
                // on the declared order of EventType.
                when (type.ordinal) {
                    // The event type at ordinal 10 unlocks the live view.
                    10 -> presenter.updateState(presenter.state.copy(lockState = LockState.UNLOCKED))
                    else -> {
                        val state = presenter.state
                        // Only an UNLOCKED view is moved to the black placeholder; any other lock
                        // state, such as SELF_TIMER_MODE, is kept as it is.
                        if (state.lockState == LockState.UNLOCKED) {
                            presenter.updateState(state.copy(lockState = LockState.BLACK_PLACEHOLDER))
                        }
                        (presenter.requireView() as LiveViewActivity).pendingDialog?.t()
                    }
                }
            }
            // Sensitivity values from the distinct stream subscribed in branch 21. Branches 15, 19
            // and 22 do the same for exposure time, aperture and exposure compensation.
            8 -> {
                val setting = o as CameraSettingState
                presenter.updateState(presenter.state.copy(sensitivity = SettingStateMapper.map(setting)))
            }
            // Shows a preview bitmap. The image view is made visible before the bitmap is set, and
            // nothing in this class hides it again.
            9 -> {
                val bitmap = o as Bitmap
                val binding = (presenter.requireView() as LiveViewActivity).binding
                binding.previewImage.visibility = View.VISIBLE
                binding.previewImage.setPreviewImage(bitmap)
            }
            // Error path for the current look: the look icon is cleared with resource 0 and
            // hidden, just as in the NoLook case of branch 11, and then the error is logged.
            10 -> {
                val error = o as Throwable
                val lookImage = (presenter.requireView() as LiveViewActivity).binding.lookImage
                lookImage.setImageResource(0)
                lookImage.visibility = View.GONE
                AppLogger.logger.error(error, "Failure getting the current look")
            }
            11 -> {
                val currentLook = o as LookState
                val screen = presenter.requireView()
                // An ActiveLookState shows its look's icon, and NoLook clears and hides the icon.
                // Any other LookState leaves the image unchanged.
                when (currentLook) {
                    is ActiveLookState -> {
                        val activity = screen as LiveViewActivity
                        val look = currentLook.look
                        val lookImage = activity.binding.lookImage
                        lookImage.setImageResource(look.iconRes)
                        lookImage.visibility = View.VISIBLE
                    }
                    is NoLook -> {
                        val lookImage = (screen as LiveViewActivity).binding.lookImage
                        lookImage.setImageResource(0)
                        lookImage.visibility = View.GONE
                    }
                }
            }
            // The progress value is used as given. A value of 42 sets the bar to 42 and shows
            // "42%", while a negative value still reaches the bar but hides the text.
            12 -> {
                val progress = o as Int
                val screen = presenter.requireView()
                val value = progress
                val binding = (screen as LiveViewActivity).binding
                binding.progressBar.progress = value
                val progressText = binding.progressText
                // The text is set even for negative values, for example "-1%", but the next line
                // then hides it.
                progressText?.text = "%d%%".format(progress)
                progressText?.visibility = if (value >= 0) View.VISIBLE else View.GONE
            }
            // Branches 13 and 14 store a zoom state the same way, so a value from either source
            // replaces the presenter's zoom field.
            13 -> {
                val zoom = o as ZoomState
                presenter.updateState(presenter.state.copy(zoom = zoom))
            }
            14 -> {
                val zoom = o as ZoomState
                presenter.updateState(presenter.state.copy(zoom = zoom))
            }
            15 -> {
                val setting = o as CameraSettingState
                presenter.updateState(presenter.state.copy(exposureTime = SettingStateMapper.map(setting)))
            }
            // While the presenter reports an active zoom gesture, incoming stream zoom metadata is
            // dropped rather than queued. The stream view is only updated again by the first
            // metadata that arrives after the gesture ends.
            16 -> {
                val zoomMetadata = o as StreamZoomMetadata
                if (!presenter.zoomGestureActive) {
                    (presenter.requireView() as LiveViewActivity).binding.streamView
                        .setStreamZoomMetadata(zoomMetadata.metadata)
                }
            }
            17 -> {
                val opticalZoom = o as ZoomSetting
                presenter.updateState(presenter.state.copy(opticalZoom = opticalZoom))
            }
            // Shutter press failures. Only a LeicaException that carries a result code can lead to
            // a shown error; any other error is only logged.
            18 -> {
                val error = o as Throwable
                AppLogger.logger.warn(error, "shutter press failed")
                val leicaError = error as? LeicaException
                val code: ResultCode? = leicaError?.error?.code
                // The code's ordinal indexes a switch map, and a missing code gives -1. Only map
                // entries 1 and 2 lead to a shown error.
                val errorKind =
                    if (code == null) -1 else ResultCodeSwitch.`$SwitchMap$net$grandcentrix$libleica$ResultCode`[code.ordinal]
                val shutterError: LiveViewParams? = when (errorKind) {
                    1 -> ShutterFailed
                    2 -> ShutterBlocked
                    else -> null
                }
                if (shutterError != null) {
                    // Uses the nullable view, so the mapped shutter error is dropped when no view
                    // is attached.
                    val screen = presenter.view
                    if (screen != null) {
                        val activity = screen as LiveViewActivity
                        // Replaces the compose view's content, so a later shutter error overwrites
                        // an earlier one.
                        activity.binding.composeView.setContent {
                            ShutterErrorContent(activity, shutterError)
                        }
                    }
                }
            }
            19 -> {
                val setting = o as CameraSettingState
                presenter.updateState(presenter.state.copy(aperture = SettingStateMapper.map(setting)))
            }
            // Builds capture-mode tabs for the connected camera. This branch is reached through
            // the Connected case of the fallback branch.
            20 -> {
                val screen = o as LiveViewScreen
                val controller = presenter.controller
                val supportsVideo = controller.isFeatureSupported(Feature.VIDEO_RECORDING)
                val supportsSelfTimer = controller.isFeatureSupported(Feature.SELF_TIMER_IN_REMOTE)
                val activity = screen as LiveViewActivity
                val tabBar = activity.binding.captureModeTabs
                if (tabBar != null) {
                    // The tabs are cleared first, so each repeated Connected status rebuilds the
                    // bar instead of appending duplicate tabs.
                    tabBar.removeAllTabs()
                    val tabs = tabBar.tabs
                    // Tabs are added in a fixed order: self-timer when supported, then photo, then
                    // video when supported. Each addTab call asks for selection only when tabs is
                    // empty at that moment.
                    if (supportsSelfTimer) {
                        val tab = tabBar.newTab()
                        val captureTab = CaptureTab.SELF_TIMER
                        tab.setText(activity.getString(2132018302))
                        tab.tag = captureTab
                        tabBar.addTab(tab, tabs.isEmpty())
                    }
                    val tab = tabBar.newTab()
                    val captureTab = CaptureTab.PHOTO
                    tab.setText(activity.getString(2132018301))
                    tab.tag = captureTab
                    tabBar.addTab(tab, tabs.isEmpty())
                    if (supportsVideo) {
                        val videoTab = tabBar.newTab()
                        val videoCaptureTab = CaptureTab.VIDEO
                        videoTab.setText(activity.getString(2132018303))
                        videoTab.tag = videoCaptureTab
                        tabBar.addTab(videoTab, tabs.isEmpty())
                    }
                    val listeners = tabBar.selectedListeners
                    val listener = activity.captureModeListener
                    // The listener is added only if it is absent, so rebuilding the tabs on
                    // reconnect does not register it twice.
                    if (!listeners.contains(listener)) {
                        listeners.add(listener)
                    }
                }
            }
            // Handles each live-view frame. On the first frame, while liveViewStarted is false,
            // this unlocks the view and starts the setting, capture-mode and focus subscriptions,
            // so the setup runs once for each start of live view.
            21 -> {
                val liveViewFrame = o as Bitmap
                if (!presenter.liveViewStarted) {
                    presenter.liveViewStarted = true
                    presenter.updateState(presenter.state.copy(lockState = LockState.UNLOCKED))
                    val controller = presenter.controller
                    val sensitivity = controller.observeSetting(SettingType.SENSITIVITY)
                    val identity = Callbacks.IDENTITY
                    val equality = Callbacks.EQUALS
                    // DistinctStream with EQUALS lets only changed sensitivity values through, so
                    // equal repeats from the camera do not trigger state updates. Results are
                    // observed on the presenter's scheduler.
                    val distinctSensitivity = DistinctStream(sensitivity, identity, equality, 0)
                    val scheduler = presenter.scheduler
                    val observedSensitivity = distinctSensitivity.observeOn(scheduler)
                    val logError = RxHelpers.logError
                    val sensitivitySubscription = observedSensitivity.subscribeSafely(
                        onError = logError,
                        onNext = LiveViewCallback2(presenter, 8)
                    )
                    // All four setting subscriptions go into the presenter's disposables, so
                    // disposing that container ends all of them together.
                    val disposables = presenter.disposables
                    disposables.add(sensitivitySubscription)
                    val exposureTime = controller.observeSetting(SettingType.EXPOSURE_TIME)
                    disposables.add(
                        DistinctStream(exposureTime, identity, equality, 0).observeOn(scheduler)
                            .subscribeSafely(onError = logError, onNext = LiveViewCallback2(presenter, 15))
                    )
                    val aperture = controller.observeSetting(SettingType.APERTURE)
                    disposables.add(
                        DistinctStream(aperture, identity, equality, 0).observeOn(scheduler)
                            .subscribeSafely(onError = logError, onNext = LiveViewCallback2(presenter, 19))
                    )
                    val exposureCompensation = controller.observeSetting(SettingType.EXPOSURE_COMPENSATION)
                    disposables.add(
                        DistinctStream(exposureCompensation, identity, equality, 0).observeOn(scheduler)
                            .subscribeSafely(onError = logError, onNext = LiveViewCallback2(presenter, 22))
                    )
                    val captureModeSubscription = presenter.captureModeSubscription
                    // Created only when absent or disposed, so later frames do not add a second
                    // capture-mode subscription. It is bound to the connection, and its values
                    // reach branch 23.
                    if (captureModeSubscription == null || captureModeSubscription.isDisposed()) {
                        val session = controller.currentSession()
                        val mapper = ControllerFunctions(controller, 11)
                        presenter.captureModeSubscription =
                            controller.bindToConnection(FlatMapStream(4, session, mapper)).observeOn(scheduler)
                                .subscribeSafely(onError = SharedCallbacks(20), onNext = LiveViewCallback2(presenter, 23))
                    }
                    val focusSubscription = presenter.focusSubscription
                    // The focus stream also requires the device to report AUTO_FOCUS. Its mapped
                    // focus points reach branch 0.
                    if ((focusSubscription == null || focusSubscription.isDisposed()) &&
                        controller.device.infoService.isFeatureSupported(Feature.AUTO_FOCUS)
                    ) {
                        val session = controller.currentSession()
                        val mapper = ControllerFunctions(controller, 7)
                        presenter.focusSubscription = controller.bindToConnection(
                            FlatMapStream(4, session, mapper)
                                .transform(CameraMappers.FOCUS_METADATA)
                                .transform(CameraMappers.FOCUS_POINTS)
                        ).observeOn(scheduler)
                            .subscribeSafely(onError = logError, onNext = LiveViewCallback2(presenter, 0))
                    }
                }
                // Checked after the setup above, so the very first frame is forwarded too, through
                // LiveViewActions with kind 0.
                if (presenter.liveViewStarted) {
                    presenter.runOnView(LiveViewActions(0, liveViewFrame))
                }
            }
            22 -> {
                val setting = o as CameraSettingState
                presenter.updateState(presenter.state.copy(exposureCompensation = SettingStateMapper.map(setting)))
            }
            // Capture-mode changes reported by the camera. A mode equal to the one already in
            // state does nothing, so repeats cannot reset the countdown.
            23 -> {
                val captureMode = o as CaptureModeProvider
                if (presenter.state.captureMode != captureMode) {
                    presenter.setCountdown(null)
                    // For a self-timer mode, a non-null remainingSeconds locks the view into
                    // SELF_TIMER_MODE. A null value ends an active SELF_TIMER_MODE by clearing
                    // selfTimerStarted and unlocking; any other lock state is kept.
                    val newState = if (captureMode is SelfTimerSetting) {
                        presenter.selfTimerSetting = captureMode.setting
                        var lockState: LockState
                        if (captureMode.remainingSeconds != null) {
                            lockState = LockState.SELF_TIMER_MODE
                        } else {
                            lockState = presenter.state.lockState
                            if (lockState == LockState.SELF_TIMER_MODE) {
                                presenter.selfTimerStarted = false
                                lockState = LockState.UNLOCKED
                            }
                        }
                        presenter.state.copy(lockState = lockState, captureMode = captureMode)
                    } else {
                        // Other modes keep the current lock state, including SELF_TIMER_MODE if it
                        // was set.
                        presenter.state.copy(captureMode = captureMode)
                    }
                    presenter.updateState(newState)
                }
            }
            else -> {
                // Connection status: Disconnected delivers SharedCallbacks(17) to the view, and
                // Connected delivers kind 20, so the tabs are built for the newly connected
                // camera. Any other status does nothing.
                val status = o as ConnectionStatus
                when (status) {
                    is Disconnected -> presenter.deliverToView(SharedCallbacks(17))
                    is Connected -> presenter.deliverToView(LiveViewCallback2(presenter, 20))
                }
            }
        }
    }
}
