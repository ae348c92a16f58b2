package app.liveview

import android.view.View
import app.actions.PresenterAction
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.base.BasePresenter
import app.callback.ExposureOperator
import app.camera.connection.ConnectionStateSource
import app.camera.dispatch.CameraDisconnectAction
import app.camera.settings3.CameraFilterFunctions
import app.camera.settings3.CameraMapFunctions
import app.camera.settings.CameraSettingsFunction
import app.camera.settings3.CameraSettingsManager
import app.camera.settings3.EnabledDuration
import app.camera.settings3.EnumOrdinalMaps
import app.camera.settings3.LiveViewInterval
import app.camera.settings3.ModeMarker
import app.camera.settings3.PhotoMode
import app.camera.settings3.RecordingMode
import app.camera.settings3.SelfTimerSetting
import app.camera.settings.TimerSetting
import app.camera.settings3.UnknownMode
import app.camera.settings3.VideoMode
import app.camera.dispatch.CameraActionHandler
import app.camera.dispatch.CameraBoundAction
import app.common.StateViewAction
import app.gallery.NoData
import app.exposure.ExposureSeekData
import app.lifecycle2.EventLog
import app.location.Dispatcher
import app.sync2.LeicaLookRepository
import app.multiplex.ExposureCombiner
import app.network.NetworkCameraDevice
import app.rx.fireAndForget
import app.util2.CameraInfoMapper
import app.util.asFlowable
import app.util.plusAssign
import app.util.sendToView
import app.util.subscribeBy
import app.zoom.DigitalZoom
import app.zoom.ZoomStateEmpty
import app.zoom.ZoomStateIdle
import app.zoom.ZoomStateSingle
import app.zoom.ZoomStateWithMenu
import com.evrerex.oneleicaapp.connection.NotConnectedException
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import logging.AppLogger
import net.grandcentrix.leicasdk.LeicaSdk
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType
import net.grandcentrix.libleica.Feature
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import vh.d_2

private const val MIN_TOUCH_TIME_MS = 500L

private const val MIN_AF_TIME_S = 3L

private const val MIN_EXPOSURE_VALUE_FETCH_TIME_S = 5L

class LiveViewPresenter(
        val cameraSource: ConnectionStateSource,
        val cameraController: CameraSettingsManager,
        val navigator: LeicaLookRepository,
        val analytics: AnalyticsTracker,
        val leicaSdk: LeicaSdk,
    val preferences: EventLog) : BasePresenter<FinishableScreen>() {

    /**
     * Property declarations
     */
    var isLiveViewActive: Boolean = false
    var isExposureEditorReady: Boolean = false
    var isRecordingVideo: Boolean = false
    var isSelfTimerActive: Boolean = false
    var zoom28Active: Boolean = false
    var isSettingsLocked: Boolean = false

    var liveViewDisposable: Disposable? = null
    var liveViewStartRef: Disposable? = null
    var startDisposable: Disposable? = null
    var exposureDisposable: Disposable? = null
    var stateDisposable: Disposable? = null
    var batteryDisposable: Disposable? = null
    var stopDisposable: Disposable? = null
    var leicaLookDisposable: Disposable? = null

    val scheduler: Scheduler = Schedulers.newThread()
    val observeScheduler: Scheduler = AndroidSchedulers.mainThread()
    val computationScheduler: Scheduler = Schedulers.computation()

    val liveViewSubscriptions: CompositeDisposable = CompositeDisposable()
    val liveViewStartSubscriptions: CompositeDisposable = CompositeDisposable()
    val settingSubscriptions: CompositeDisposable = CompositeDisposable()
    val streamSubscriptions: CompositeDisposable = CompositeDisposable()

    val zoomSubject: PublishProcessor<Any> = PublishProcessor.create()
    val touchSubject: PublishProcessor<Any> = PublishProcessor.create()
    val exposureEditSubject: PublishProcessor<Unit> = PublishProcessor.create()
    val autoFocusSubject: PublishProcessor<Unit> = PublishProcessor.create()
    val recordingModeSubject: PublishProcessor<ModeMarker> = PublishProcessor.create()
    val stateSubject: PublishProcessor<LiveViewState> = PublishProcessor.create()

    val subscriptions: CompositeDisposable = CompositeDisposable()

    var frameRateConfig: TimerSetting = EnabledDuration(
        duration = LiveViewInterval.TWO_SECONDS,
        supportedModes = emptyList()
    )

    var shouldStopOnDetach: Boolean = true
    var state: LiveViewState = LiveViewState(
        CaptureController.WHITE_PLACEHOLDER,
        UnknownMode,
        NoData,
        NoData,
        NoData,
        NoData,
        ZoomStateEmpty,
        ZoomStateIdle
    )

    /**
     * Returns early when live view is not active, so a repeat call does nothing. The flag is
     * cleared before the disable request runs, so a call made while a stop is in progress also
     * returns early.
     */
    fun stopLiveView(onStopped: (() -> Unit)?) {
        if (!isLiveViewActive) {
            d_2.a.m("stopLiveView already in progress. Returning…")
            return
        }
        isLiveViewActive = false
        isExposureEditorReady = false

        // Any lock value other than UNLOCKED makes onExposureTypeClicked ignore clicks, so
        // exposure editing stays blocked until a later state unlocks it.
        updateState(state.copy(locked = CaptureController.WHITE_PLACEHOLDER))

        val camera = cameraController
        // When the camera is not connected, NotConnectedException is logged and then dropped by
        // onErrorComplete, like any failure of the disable call. The stop therefore always ends in
        // completion.
        val stopLiveViewCompletable = (if (!camera.isConnected) {
            Completable.error(NotConnectedException())
        } else {
            camera.getControlService().disableLiveView()
        }).doOnSubscribe { AppLogger.info("Stopping LiveView " + (if (onStopped == null) "without" else "with") + " doAfterStop") }
            .subscribeOn(scheduler)
            .observeOn(observeScheduler)
            .doOnError(ActionProvider.logStopFailure)
            .onErrorComplete()

        // Without a callback nobody waits, so the request is fired and not tracked. With a
        // callback, the wait is bounded by a timeout so the callback is not held up indefinitely.
        if (onStopped == null) {
            stopLiveViewCompletable.fireAndForget()
        } else {
            // Upstream errors are already completed, so in practice only the 5000 ms timeout error
            // reaches stopErrorCheck. It completes when the predicate accepts it, and otherwise
            // goes to the onError handler instead of onStopped.
            val timedStop = stopLiveViewCompletable
                .timeout(5000L, TimeUnit.MILLISECONDS, computationScheduler)
                .onErrorComplete(LiveViewPredicates.stopErrorCheck)
            val cameraInfo = camera.currentCameraInfo()
            // Camera models at these ordinals get one extra second of delay
            val delaySeconds = if (cameraInfo != null) {
                when (cameraInfo.model.ordinal) {
                    21, 22, 23, 28, 29, 30, 31 -> 1L
                    else -> 0L
                }
            } else {
                0L
            }
            // The total wait before onStopped is at most 5 s plus the model delay, for example 6 s
            // for the listed ordinals.
            liveViewStartRef = timedStop
                .delay(delaySeconds, TimeUnit.SECONDS, computationScheduler)
                .doFinally(PresenterAction(1, this))
                .subscribeBy(onError = CameraActionHandler(16), onComplete = onStopped)
        }

        // Teardown runs only after the stop request has been subscribed. clear() disposes the
        // members but keeps each composite usable for the next start.
        liveViewStartSubscriptions.clear()
        liveViewDisposable?.dispose()
        liveViewSubscriptions.clear()
        startDisposable?.dispose()
        stopDisposable?.dispose()
    }

    /**
     * The returned Single waits for the first current value that passes valueSet, then zips it
     * with take. An error from either side fails the result. If the stream ends without a set
     * value, firstOrError fails with NoSuchElementException.
     */
    fun withCurrentExposure(
        take: Single<*>,
        type: SettingType,
        expectedHigh: SettingValue,
        expectedLow: SettingValue
    ): Single<*> {
        val camera = cameraController
        // Exposure setting types selected by ordinal
        val observable = when (type.ordinal) {
            5 -> camera.observeSettingValues(SettingType.SENSITIVITY)
            7 -> camera.observeSettingValues(SettingType.EXPOSURE_TIME)
            10 -> camera.observeSettingValues(SettingType.APERTURE)
            else -> null
        }

        // Any setting type outside the three mapped ordinals fails immediately with an error
        // instead of waiting on a stream.
        val exposure = if (observable != null) {
            observable.filter(LiveViewPredicates.valueSet).firstOrError()
        } else {
            Single.error(Throwable("Failed to get current exposure value from stream data"))
        }

        return Single.zip(take, exposure, ExposureCombiner(expectedHigh, expectedLow, type, 4))
    }

    /**
     * Override declarations
     */
    override fun attachView(view: FinishableScreen) {
        super.attachView(view)
        // This subscription is held apart from subscriptions and is disposed on its own in
        // onDispose.
        stateDisposable = cameraSource.observeConnectionState().subscribeBy(onNext = LiveViewCallback2(this, 24))

        // Debouncing on the shared scheduler means a burst of touches inside 500 ms yields one
        // mapped event, the last one.
        val touchEvents = touchSubject.debounce(MIN_TOUCH_TIME_MS, TimeUnit.MILLISECONDS, scheduler).flatMap(SettingMapper2(this, 0))
        val touchDisposable = touchEvents.observeOn(observeScheduler).subscribeBy(onNext = CameraActionHandler(21))
        subscriptions.add(touchDisposable)

        // Five seconds of quiet are needed after the last exposure-type click before the view
        // action runs.
        val exposureEditEvents = exposureEditSubject.debounce(MIN_EXPOSURE_VALUE_FETCH_TIME_S, TimeUnit.SECONDS, scheduler).observeOn(observeScheduler)
        subscriptions.add(exposureEditEvents.subscribeBy(onError = CameraActionHandler(9), onNext = CameraBoundAction(9, view)))

        // Autofocus requests closer together than 3 s collapse into the last one.
        val autoFocusEvents = autoFocusSubject.debounce(MIN_AF_TIME_S, TimeUnit.SECONDS, scheduler).observeOn(observeScheduler)
        subscriptions.add(autoFocusEvents.subscribeBy(onError = CameraActionHandler(10), onNext = LiveViewCallback2(this, 1)))

        // A zoom event reaches the main thread only if it passes both filters.
        val zoomPipeline = zoomSubject.subscribeOn(scheduler).filter(ExposureOperator(4, this)).filter(Dispatcher(5, this)).observeOn(observeScheduler)
        subscriptions.add(zoomPipeline.subscribeBy(onNext = LiveViewCallback2(this, 2)))

        val recordingModeEvents = recordingModeSubject.subscribeOn(scheduler).observeOn(observeScheduler)
        subscriptions.add(recordingModeEvents.subscribeBy(onNext = LiveViewCallback2(this, 3)))
    }

    override fun onViewAttached(view: FinishableScreen) {
        super.onViewAttached(view)
        val camera = cameraController

        // The synthetic BATTERY_LEVEL_CHANGED item triggers one battery fetch at subscription,
        // without waiting for a camera event.
        val batteryEvents = camera.observeCamera()
            .switchMap(CameraSettingsFunction(camera, 1))
            .filter(CameraFilterFunctions.batteryEvent)
            .startWithItem(Event(EventType.BATTERY_LEVEL_CHANGED, null, null))
        val batteryLevel = camera.whileConnected(batteryEvents.flatMapSingle(CameraSettingsFunction(camera, 2)))
        batteryDisposable = batteryLevel.observeOn(observeScheduler)
            .subscribeBy(onError = CameraActionHandler(11), onNext = LiveViewCallback2(this, 12))

        // Without DIGITAL_ZOOM support, ZoomStateEmpty is emitted and the camera is never queried.
        val zoomState = (if (!camera.isFeatureSupported(Feature.DIGITAL_ZOOM)) {
            Single.just(ZoomStateEmpty)
        } else {
            camera.fetchSetting(SettingType.DIGITAL_ZOOM, Priority.HIGH).map(CameraMapFunctions.toZoomState)
        }).observeOn(observeScheduler)
        settingSubscriptions += zoomState.subscribeBy(onError = CameraActionHandler(12), onSuccess = LiveViewCallback2(this, 13))

        settingSubscriptions.add(
            camera.whileConnected(camera.observeCamera().switchMap(CameraSettingsFunction(camera, 12)))
                .filter(CameraFilterFunctions.settingEvent)
                .flatMap(CameraSettingsFunction(camera, 13))
                .map(CameraMapFunctions.toExposureEditorState)
                .observeOn(observeScheduler)
                .subscribeBy(onError = CameraActionHandler(13), onNext = LiveViewCallback2(this, 14))
        )
        settingSubscriptions.add(
            camera.whileConnected(camera.observeCamera().switchMap(CameraSettingsFunction(camera, 8)).map(CameraMapFunctions.toExposureMode))
                .observeOn(observeScheduler)
                .subscribeBy(onError = CameraActionHandler(14), onNext = LiveViewCallback2(this, 16))
        )
        // Stream data is kept in its own composite so that onDispose can clear it separately from
        // setting subscriptions.
        val streamDisposable = camera.observeStreamData().asFlowable().observeOn(observeScheduler)
            .subscribeBy(onError = CameraActionHandler(15), onNext = LiveViewCallback2(this, 17))
        streamSubscriptions += streamDisposable

        // Lens updates are wired only for a network device with a known protocol. Mapped values 1
        // and 2 do nothing, 3 and 4 subscribe, and any other value throws.
        val networkCamera = cameraSource.connectedCamera() as? NetworkCameraDevice
        if (networkCamera != null) {
            val protocol = networkCamera.protocol
            if (protocol != null) {
                when (EnumOrdinalMaps.protocolSwitchMap[protocol.ordinal]) {
                    1, 2 -> Unit

                    3, 4 -> {
                        val lensEvents = camera.observeCamera()
                            .switchMap(CameraSettingsFunction(camera, 3))
                            .concatMapEager(CameraMapFunctions.toLensUpdates, Flowable.bufferSize(), Flowable.bufferSize())
                            .concatMapEager(CameraMapFunctions.toLensDetails, Flowable.bufferSize(), Flowable.bufferSize())
                            .map(CameraSettingsFunction(camera, 4))
                        // A lens pipeline error ends the stream quietly through the empty
                        // fallback, so no onError handler is passed.
                        exposureDisposable = camera.whileConnected(lensEvents.onErrorResumeWith(Flowable.empty()))
                            .observeOn(observeScheduler)
                            .subscribeBy(onNext = LiveViewCallback2(this, 9))
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }

        if (camera.isFeatureSupported(Feature.LEICA_LOOKS)) {
            // startWithItem requests the current look once at subscription, before any camera
            // event arrives.
            val leicaLookEvents = camera.whileConnected(
                camera.observeCamera()
                    .switchMap(CameraSettingsFunction(camera, 14))
                    .filter(CameraFilterFunctions.leicaLookEvent)
                    .startWithItem(SettingType.LEICA_LOOK)
            )
            leicaLookDisposable = leicaLookEvents.flatMapSingle(SettingMapper2(this, 1))
                .subscribeOn(scheduler)
                .observeOn(observeScheduler)
                .subscribeBy(onError = LiveViewCallback2(this, 10), onNext = LiveViewCallback2(this, 11))
        }
    }

    override fun onStart() {
        super.onStart()
        val cameraInfo = cameraController.currentCameraInfo()
        analytics.track(AnalyticsEvent("Live View opened", CameraInfoMapper.toProperties(cameraInfo)))
    }

    override fun onStop() {
        // When shouldStopOnDetach is false, live view is left running after the screen stops.
        // Disable failures are logged and dropped.
        if (shouldStopOnDetach) {
            val camera = cameraController
            val disableLiveView = if (!camera.isConnected) {
                Completable.error(NotConnectedException())
            } else {
                Completable.defer(CameraDisconnectAction(5, camera))
            }
            disableLiveView.doOnError(ActionProvider.logDisableFailure).onErrorComplete().fireAndForget()
        }

        analytics.track(AnalyticsEvent("Live View closed", emptyMap()))
        super.onStop()
    }

    /**
     * Composites are cleared rather than disposed, so they accept new subscriptions if the view is
     * attached again.
     */
    override fun onDispose() {
        stateDisposable?.dispose()
        subscriptions.clear()
        exposureDisposable?.dispose()
        batteryDisposable?.dispose()
        leicaLookDisposable?.dispose()
        settingSubscriptions.clear()
        streamSubscriptions.clear()
        super.onDispose()
    }

    /**
     * Public fun declarations
     */
    fun clearOverlayContent() {
        val finishableScreen = view ?: return
        (finishableScreen as LiveViewActivity).binding.composeOverlay.setContent(ComposableLambdas.emptyOverlay)
    }

    /**
     * Always false while recordingState is a RecordingMode. Otherwise any lock other than
     * SELF_TIMER_MODE is true. For the timer, the result is false when there is no camera or
     * model, or when the model is one of the listed ordinals, and true for every other model.
     */
    fun isLockedFor(locked: CaptureController): Boolean {
        val isTimer = locked == CaptureController.SELF_TIMER_MODE
        if (state.recordingState !is RecordingMode) {
            if (isTimer) {
                val connectedCamera = cameraSource.connectedCamera()
                if (connectedCamera != null) {
                    val model = connectedCamera.model()
                    if (model != null) {
                        // Camera models at these ordinals end up returning false
                        when (model.ordinal) {
                            13, 14, 15, 16, 17 -> Unit
                            else -> return true
                        }
                    }
                }
                return false
            }
            return true
        }
        return false
    }

    /**
     * The self-timer flag is updated before the mode is emitted, so subscribers see the matching
     * timer state.
     */
    fun onRecordingModeChanged(recordingMode: ModeMarker) {
        val isTimer = recordingMode is SelfTimerSetting
        setSelfTimerActive(isTimer)

        val modeName = when (recordingMode) {
            PhotoMode -> "PICTURE"
            VideoMode -> "VIDEO"
            else -> if (isTimer) "SELF-TIMER" else "UNKNOWN"
        }
        analytics.track(AnalyticsEvent("Recording Mode changed", mapOf("mode" to modeName)))
        recordingModeSubject.onNext(recordingMode)
    }

    /**
     * Always returns newState, so the caller stores it even when nothing was rendered. With no
     * view attached, changes are stored unrendered and later diffs no longer see them unless
     * forceUpdate is set.
     */
    @Synchronized
    fun applyState(newState: LiveViewState, forceUpdate: Boolean): LiveViewState {
        if (view == null) {
            return newState
        }
        // The flag is boxed because StateViewAction receives the same Ref, and every later check
        // reads its current element.
        val forceUpdateState = Ref.BooleanRef()
        forceUpdateState.element = forceUpdate
        val newLocked = newState.locked
        var isZoom28 = false
        val isLocked = newLocked != CaptureController.UNLOCKED

        // Each part is re-rendered only when it differs from the stored state, or when the update
        // is forced.
        if (newLocked != state.locked || forceUpdate) {
            sendToView(StateViewAction(11, newState, forceUpdateState))
        }

        if (newState.digitalZoomState != state.digitalZoomState || forceUpdateState.element) {
            val digitalZoomState = newState.digitalZoomState
            if (digitalZoomState is ZoomStateWithMenu) {
                (view as LiveViewActivity?)?.let { activity ->
                    val menu = digitalZoomState.options
                    val selection = digitalZoomState.selected
                    activity.binding.digitalZoomMenu?.setZoomOptions(menu, selection)
                }
                (view as LiveViewActivity?)?.let { activity ->
                    val title = (newState.digitalZoomState as ZoomStateWithMenu).selected.label
                    activity.binding.liveViewImage.setZoomValue(title)
                }
            } else if (digitalZoomState is ZoomStateSingle) {
                (view as LiveViewActivity?)?.let { activity ->
                    val menu = digitalZoomState.zoom
                    activity.binding.digitalZoomMenu?.setSingleZoom(menu)
                }
                (view as LiveViewActivity?)?.let { activity ->
                    val title = (newState.digitalZoomState as ZoomStateSingle).zoom.label
                    activity.binding.liveViewImage.setZoomValue(title)
                }
                // Zoom 28 clears the stream metadata and blanks the label set just above.
                // zoom28Active changes only on this single-zoom branch.
                if ((newState.digitalZoomState as ZoomStateSingle).zoom == DigitalZoom.DIGITAL_ZOOM_28) {
                    (view as LiveViewActivity?)?.let { activity ->
                        activity.binding.liveViewImage.setStreamZoomMetadata(null)
                    }
                    (view as LiveViewActivity?)?.let { activity ->
                        activity.binding.liveViewImage.setZoomValue("")
                    }
                    isZoom28 = true
                }
                zoom28Active = isZoom28
            }
        }

        // Until the exposure editor is ready, the exposure values and recording-state warning are
        // not pushed unless forced, but the new state is still stored.
        if (!isExposureEditorReady && !forceUpdateState.element) {
            return newState
        }

        if (newState.sensitivity != state.sensitivity || forceUpdateState.element) {
            (view as LiveViewActivity?)?.let { activity ->
                val isoValue = newState.sensitivity
                activity.exposureEditorIso.render(isoValue)
            }
        }

        if (newState.time != state.time || forceUpdateState.element) {
            (view as LiveViewActivity?)?.let { activity ->
                val value = newState.time
                activity.exposureEditorS.render(value)
            }
        }

        if (newState.aperture != state.aperture || forceUpdateState.element) {
            (view as LiveViewActivity?)?.let { activity ->
                val aperture = newState.aperture
                activity.exposureEditorF.render(aperture)
            }
        }

        if (newState.compensation != state.compensation || forceUpdateState.element) {
            (view as LiveViewActivity?)?.let { activity ->
                val compensation = newState.compensation
                activity.exposureEditorEV.render(compensation)
            }
        }

        if (newState.recordingState != state.recordingState || forceUpdateState.element) {
            // isLocked reflects the new state's lock, not the one being replaced.
            sendToView(WarningType(0, newState, this, isLocked))
        }
        return newState
    }

    fun updateState(state: LiveViewState) {
        this.state = applyState(state, false)
    }

    fun setExposureValue(setting: SettingType, value: SettingValue?) {
        // A null value sends nothing to the camera and records no analytics.
        if (value == null) return

        cameraController.connectionAction(value, false).fireAndForget()

        val capturedMode = state.recordingState.captureMode()
        val eventKey = setting.name
        val eventValue = value.name
        val modeName = CameraInfoMapper.toModeName(capturedMode)

        analytics.track(
            AnalyticsEvent(
                "Exposure Value set",
                mapOf(
                    "type" to eventKey,
                    "value" to eventValue,
                    "mode" to modeName
                )
            )
        )
    }

    fun fetchExposureValue(setting: SettingType) {
        // Exposure setting types selected by ordinal
        val exposureValues = when (setting.ordinal) {
            5 -> cameraController.observeSettingValues(SettingType.SENSITIVITY)
            7 -> cameraController.observeSettingValues(SettingType.EXPOSURE_TIME)
            10 -> cameraController.observeSettingValues(SettingType.APERTURE)
            else -> null
        }

        if (exposureValues != null) {
            // Only the first emitted value is considered. If it fails valueSetCheck nothing is
            // fetched, and later values are not awaited.
            val firstValue = exposureValues.take(1L).filter(LiveViewPredicates.valueSetCheck)
            firstValue.flatMapCompletable(SettingMapper2(this, 2)).fireAndForget()
        }
    }

    fun onExposureTypeClicked(setting: ExposureSeekData?) {
        // Clicks are ignored under any lock, including the placeholder lock set while live view
        // stops.
        if (state.locked != CaptureController.UNLOCKED) return

        // Null deselects every editor and skips both the debounced edit event and analytics.
        if (setting == null) {
            (requireView() as LiveViewActivity).uncheckAllExposureEditors()
            return
        }
        exposureEditSubject.onNext(Unit)
        val recordingMode = state.recordingState.captureMode()
        analytics.track(
            AnalyticsEvent(
                "Exposure Type clicked",
                mapOf(
                    "type" to setting.settingType.name,
                    "mode" to CameraInfoMapper.toModeName(recordingMode)
                )
            )
        )
        val activity = requireView() as LiveViewActivity
        val screenBinding = activity.binding.exposureSeekBar
        screenBinding.setSeekData(setting)
        screenBinding.setOnValueChanged(LiveViewValueListener(activity, 5))
        screenBinding.setVisibility(View.VISIBLE)
        activity.binding.digitalZoomMenu?.setVisibility(View.GONE)
        activity.binding.exposureSettingsBar?.setVisibility(View.GONE)
    }

    fun setSelfTimerActive(active: Boolean) {
        // Acting only on a change keeps the progress animation from restarting. The target is 100
        // when active and 0 when inactive.
        if (active == isSelfTimerActive) return
        else {
            isSelfTimerActive = active
            (view as LiveViewActivity?)?.animateProgress(if (active) 100 else 0)
        }
    }
}
