/*
 * Runs the live-view screen for a connected camera: it starts and stops the camera's live view,
 * follows the camera's events, settings and stream, and turns user actions into camera commands.
 * Camera results are folded into one LiveViewState through updateState, and applyState compares
 * each new state with the stored one so that only changed parts reach the LiveViewActivity, unless
 * a lock change forces them all. Commands run on a new-thread scheduler and report back on the
 * main thread, and refused commands go to showCameraError. attachView wires the debounced subjects
 * and then onViewAttached subscribes to the camera. The camera-state follow is added only once
 * startLiveView succeeds. Subscriptions are kept in separate groups: stopLiveView clears the
 * live-view ones, and onDetach clears the attach-time ones.
 */
package app.liveview

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.util.Size
import android.view.View
import net.grandcentrix.libleica.FileFormat
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.base.BasePresenter
import app.camera.connection.ConnectionStateSource
import app.camera.settings.SettingsDialogFragment
import app.camera.settings3.CameraSettingsManager
import app.camera.settings3.CaptureModeProvider
import app.camera.settings3.PhotoMode
import app.camera.settings3.RecordingMode
import app.camera.settings3.SelfTimerDuration
import app.camera.settings3.SelfTimerEnabled
import app.camera.settings3.SelfTimerSetting
import app.camera.settings3.SelfTimerState
import app.camera.settings3.UnknownMode
import app.camera.settings3.VideoMode
import app.camera.settings3.CameraSettingState
import app.exposure.AutoModeUnavailable
import app.exposure.AutoLockUnavailable
import app.exposure.EnabledFlag
import app.exposure.EnabledTrue
import app.gallery.EnabledState
import app.gallery.ExposureEditorState
import app.gallery.TextStateLabel
import com.evrerex.oneleicaapp.R
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.libleica.SettingResult
import app.camera.status.Disconnected
import app.gallery.NoData
import app.exposure.ExposureSeekData
import app.lifecycle2.EventLog
import app.sync2.LeicaLookRepository
import app.util2.CameraInfoMapper
import app.util.media.BitmapUtils
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import kotlinx.coroutines.rx3.asFlowable
import app.zoom.DigitalZoom
import app.zoom.ZoomState
import ui.ShutterMode
import app.zoom.ZoomStateEmpty
import app.zoom.ZoomStateIdle
import app.zoom.ZoomStateSingle
import app.zoom.ZoomStateWithMenu
import com.evrerex.oneleicaapp.connection.NotConnectedException
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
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
import net.grandcentrix.libleica.AutoFocusMode
import net.grandcentrix.libleica.InfoType
import net.grandcentrix.libleica.PointFloat2d
import net.grandcentrix.libleica.CameraState
import liveview.CaptureMode

/**
 * Quiet period, in milliseconds, that touchSubject must keep before its last event is mapped;
 * touches 100 ms apart collapse into one, mapped 500 ms after the final touch.
 */
private const val MIN_TOUCH_TIME_MS = 500L

/**
 * Seconds without a new touch focus before the zoom menu is collapsed; each onTouchFocus restarts
 * the wait.
 */
private const val MIN_AF_TIME_S = 3L

/**
 * Seconds without a new exposure-type click before the activity is refreshed; each click through
 * onExposureTypeClicked restarts the wait.
 */
private const val MIN_EXPOSURE_VALUE_FETCH_TIME_S = 5L

/** The settings that the exposure editors show. */
private val EXPOSURE_TYPES = listOf(SettingType.SENSITIVITY, SettingType.EXPOSURE_TIME, SettingType.APERTURE, SettingType.EXPOSURE_COMPENSATION)

/**
 * Holds the screen's current LiveViewState and the flags that gate it, and casts the attached
 * FinishableScreen to LiveViewActivity wherever it touches widgets, so a view of any other type
 * fails at those casts.
 */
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
    // Set only when enableLiveView completes and cleared on stop; while false, applyState stops
    // before the exposure editors and the recording state unless the update is forced.
    var isExposureEditorReady: Boolean = false
    var isRecordingVideo: Boolean = false
    // The JVM name keeps the generated setter apart from the setSelfTimerActive method below,
    // which would otherwise have the same signature. captureModeOf reads this flag to map a
    // photo-mode camera state to the self-timer.
    @set:JvmName("setIsSelfTimerActive")
    var isSelfTimerActive: Boolean = false
    // Written by applyState, and only for a single-step zoom state: true when that step is
    // DIGITAL_ZOOM_28, false for any other single step.
    var zoom28Active: Boolean = false
    // True only while a self-timer countdown above zero is shown by showRecordingState.
    var isSettingsLocked: Boolean = false

    var liveViewDisposable: Disposable? = null
    // Holds the pending delayed stop started with a callback; the stop clears it itself when it
    // ends or is disposed.
    var liveViewStartRef: Disposable? = null
    // The enableLiveView call; stopLiveView disposes it, so an enable still pending cannot later
    // unlock a stopped screen.
    var startDisposable: Disposable? = null
    // Holds the new-media preview pipeline, not an exposure stream; onDetach disposes it.
    var exposureDisposable: Disposable? = null
    // Held apart from subscriptions because subscriptions is cleared, not disposed, and this
    // follow is ended on its own in onDetach.
    var stateDisposable: Disposable? = null
    var batteryDisposable: Disposable? = null
    var stopDisposable: Disposable? = null
    var leicaLookDisposable: Disposable? = null

    // Each subscribeOn on a new-thread scheduler gets a thread of its own; observeScheduler brings
    // every result back to the main thread before widgets are touched.
    val scheduler: Scheduler = Schedulers.newThread()
    val observeScheduler: Scheduler = AndroidSchedulers.mainThread()
    val computationScheduler: Scheduler = Schedulers.computation()

    // Cleared by stopLiveView.
    val liveViewSubscriptions: CompositeDisposable = CompositeDisposable()
    // Holds the camera-state follow added after each successful start; stopLiveView clears it, so
    // a restart does not follow the state twice.
    val liveViewStartSubscriptions: CompositeDisposable = CompositeDisposable()
    // settingSubscriptions and streamSubscriptions hold what onViewAttached wires, and onDetach
    // clears both.
    val settingSubscriptions: CompositeDisposable = CompositeDisposable()
    val streamSubscriptions: CompositeDisposable = CompositeDisposable()

    // Each item, whatever its value, clears the focus view's zoom metadata while live view is
    // active and a view is attached.
    val zoomSubject: PublishProcessor<Any> = PublishProcessor.create()
    val touchSubject: PublishProcessor<Any> = PublishProcessor.create()
    // exposureEditSubject and autoFocusSubject carry only ticks that restart their debounce timers
    // in attachView.
    val exposureEditSubject: PublishProcessor<Unit> = PublishProcessor.create()
    val autoFocusSubject: PublishProcessor<Unit> = PublishProcessor.create()
    // Carries each chosen capture mode to setCaptureMode. Being a PublishProcessor, it drops modes
    // sent before attachView subscribes.
    val recordingModeSubject: PublishProcessor<CaptureModeProvider> = PublishProcessor.create()
    val stateSubject: PublishProcessor<LiveViewState> = PublishProcessor.create()

    val subscriptions: CompositeDisposable = CompositeDisposable()

    // The self-timer duration used when self-timer mode is applied or built. It starts at two
    // seconds and is replaced only by an enabled timer that the camera reports.
    var frameRateConfig: SelfTimerState = SelfTimerEnabled(SelfTimerDuration.TWO_SECONDS)

    // Read in onStop to decide whether the camera's live view is disabled there; openGallery and a
    // configuration change set it to false.
    var shouldStopOnDetach: Boolean = true
    // Starting state: a white placeholder lock, which blocks the shutter, an unknown mode, no
    // exposure data and no zoom states.
    var state: LiveViewState = LiveViewState(
        LockState.WHITE_PLACEHOLDER,
        UnknownMode.INSTANCE,
        NoData.INSTANCE,
        NoData.INSTANCE,
        NoData.INSTANCE,
        NoData.INSTANCE,
        ZoomStateEmpty,
        ZoomStateIdle
    )

    fun stopLiveView(onStopped: (() -> Unit)?) {
        // A stop while live view is inactive is ignored, so repeated back presses or a stop after
        // a failed start send no second disable.
        if (!isLiveViewActive) {
            AppLogger.d("stopLiveView already in progress. Returning…")
            return
        }
        // Both flags drop before the asynchronous disable, so applyState stops pushing exposure
        // values at once and a second call returns early.
        isLiveViewActive = false
        isExposureEditorReady = false

        // Any lock other than UNLOCKED makes applyState block the shutter, and a lock change
        // forces a full push of the state.
        updateState(state.copy(locked = LockState.WHITE_PLACEHOLDER))

        val camera = cameraController
        // A missing camera becomes an error, which is logged and then completed by
        // onErrorComplete, so a caller's onStopped still runs.
        val stopLiveViewCompletable = (if (!camera.connected) {
            Completable.error(NotConnectedException())
        } else {
            camera.controlService.disableLiveView()
        }).doOnSubscribe { AppLogger.info("Stopping LiveView " + (if (onStopped == null) "without" else "with") + " doAfterStop") }
            .subscribeOn(scheduler)
            .observeOn(observeScheduler)
            .doOnError(ThrowableLogger.LOG_STOP_ERROR::accept)
            .onErrorComplete()

        if (onStopped == null) {
            // The fire-and-forget subscription is not kept, so the clears below cannot cancel the
            // disable.
            stopLiveViewCompletable.subscribe()
        } else {
            // A disable that is slower than 5000 ms raises a timeout error, and
            // LiveViewPredicates.stopErrorCheck decides whether that error completes the stop.
            val timedStop = stopLiveViewCompletable
                .timeout(5000L, TimeUnit.MILLISECONDS, computationScheduler)
                .onErrorComplete(LiveViewPredicates.stopErrorCheck)
            val cameraInfo = if (camera.connected) camera.currentCameraInfo else null
            // Camera models at these ordinals get one extra second of delay
            val delaySeconds = if (cameraInfo != null) {
                when (cameraInfo.model.ordinal) {
                    21, 22, 23, 28, 29, 30, 31 -> 1L
                    else -> 0L
                }
            } else {
                0L
            }
            // The extra wait follows completion: for a connected camera whose model ordinal is 22,
            // onStopped runs one second after the disable ends, and for a disconnected camera it
            // runs with no delay.
            liveViewStartRef = timedStop
                .delay(delaySeconds, TimeUnit.SECONDS, computationScheduler)
                .doFinally { liveViewStartRef = null }
                .subscribeBy(onError = { AppLogger.e(it, "Error stopping LiveView") }, onComplete = onStopped)
        }

        // Clearing happens after the stop is built, so the camera-state follow, the pending enable
        // and the attach-independent live-view work end with this call.
        liveViewStartSubscriptions.clear()
        liveViewDisposable?.dispose()
        liveViewSubscriptions.clear()
        startDisposable?.dispose()
        stopDisposable?.dispose()
    }

    // Emits take's value once the camera has reported a set value for sensitivity, exposure time
    // or aperture. The exposure value itself is dropped.
    fun withCurrentExposure(
        take: Single<*>,
        type: SettingType,
        expectedHigh: SettingValue,
        expectedLow: SettingValue
    ): Single<*> {
        val camera = cameraController
        // Exposure setting types selected by ordinal
        val observable = when (type) {
            SettingType.SENSITIVITY -> camera.observeSettingValues(SettingType.SENSITIVITY)
            SettingType.EXPOSURE_TIME -> camera.observeSettingValues(SettingType.EXPOSURE_TIME)
            SettingType.APERTURE -> camera.observeSettingValues(SettingType.APERTURE)
            else -> null
        }

        val exposure = if (observable != null) {
            // firstOrError fails if the stream ends before any value passes valueSet; any other
            // setting type fails at once.
            observable.filter(LiveViewPredicates.valueSet).firstOrError()
        } else {
            Single.error<CameraSettingState>(Throwable("Failed to get current exposure value from stream data"))
        }

        // zip waits for both sides: if take emits first and the exposure value arrives later, the
        // result is take's value at that later moment.
        return Single.zip(take, exposure) { taken, _ -> taken }
    }

    /**
     * Override declarations
     */
    override fun attachView(view: FinishableScreen) {
        super.attachView(view)
        // This subscription is held apart from subscriptions and is disposed on its own in
        // onDispose.
        // A lost camera ends the screen.
        stateDisposable = cameraSource.observeState().subscribeBy(onNext = { if (it is Disconnected) sendToView { screen -> screen.finish() } })

        // Each debounced touch is mapped by LiveViewSettingMapper with kind 0. An error ends this
        // pipeline, so later touches are not mapped until the view is attached again.
        val touchEvents = touchSubject.debounce(MIN_TOUCH_TIME_MS, TimeUnit.MILLISECONDS, scheduler).flatMapSingle { LiveViewSettingMapper(this, 0).apply(it) as Single<*> }
        val touchDisposable = touchEvents.observeOn(observeScheduler).subscribeBy(onError = { showCameraError(it) }, onNext = { AppLogger.log("Exposure value set: $it") })
        subscriptions.add(touchDisposable)

        // The refresh goes to the view passed to attachView, not to the one attached when the
        // timer fires.
        val exposureEditEvents = exposureEditSubject.debounce(MIN_EXPOSURE_VALUE_FETCH_TIME_S, TimeUnit.SECONDS, scheduler).observeOn(observeScheduler)
        subscriptions.add(exposureEditEvents.subscribeBy(onError = { AppLogger.e(it, "Exposure edit failed") }, onNext = { (view as LiveViewActivity).refresh() }))

        val autoFocusEvents = autoFocusSubject.debounce(MIN_AF_TIME_S, TimeUnit.SECONDS, scheduler).observeOn(observeScheduler)
        // Collapses the zoom menu once touch focus has been idle for MIN_AF_TIME_S.
        subscriptions.add(autoFocusEvents.subscribeBy(onError = { AppLogger.e(it, "Autofocus failed") }, onNext = { (this.view as LiveViewActivity?)?.binding?.zoomMenu?.setExpandedIfUnlocked(false) }))

        // Zoom items are dropped while live view is inactive or no view is attached.
        val zoomPipeline = zoomSubject.subscribeOn(scheduler).filter { isLiveViewActive }.filter { view != null }.observeOn(observeScheduler)
        subscriptions.add(zoomPipeline.subscribeBy(onNext = { (view as LiveViewActivity?)?.binding?.focusView?.streamZoomMetadata = null }))

        val recordingModeEvents = recordingModeSubject.subscribeOn(scheduler).observeOn(observeScheduler)
        // setCaptureMode runs on the main thread for each mode that onRecordingModeChanged emits.
        subscriptions.add(recordingModeEvents.subscribeBy(onNext = { mode -> setCaptureMode(mode) }))
        // The camera subscriptions are wired last, after the local subjects are in place.
        onViewAttached(view)
    }

    fun onViewAttached(view: FinishableScreen) {
        val camera = cameraController
        // The camera's events, from each connection while it lasts.
        val cameraEvents = camera.awaitConnection().flatMapPublisher { camera.connectionService.observeEvents() }
        // Each item names a setting type that the camera reports as changed, from each connection
        // while it lasts.
        val settingChanges = camera.awaitConnection().flatMapPublisher { camera.settingService.observeSettingChanges() }

        val batteryEvents = cameraEvents
            .filter { it.type == EventType.BATTERY_LEVEL_CHANGED }
            .startWithItem(Event(EventType.BATTERY_LEVEL_CHANGED, null, null))
        // flatMapSingle lets reads overlap, so with rapid level events the bar shows whichever
        // read finishes last.
        val batteryLevel = camera.takeUntilDisconnected(batteryEvents.flatMapSingle { camera.connectionService.infoService.getInfo(InfoType.BATTERY_LEVEL) })
        batteryDisposable = batteryLevel.observeOn(observeScheduler)
            .subscribeBy(onError = { AppLogger.e(it, "Failed to get the battery level") }, onNext = { (this.view as LiveViewActivity?)?.binding?.batteryView?.progress = it })

        // Without DIGITAL_ZOOM support, ZoomStateEmpty is emitted and the camera is never queried;
        // with it, the step in use is read again after each change, such as one from the zoom menu.
        val zoomState = (if (!camera.isFeatureSupported(Feature.DIGITAL_ZOOM)) {
            Flowable.just(ZoomStateEmpty)
        } else {
            camera.takeUntilDisconnected(settingChanges.filter { it == SettingType.DIGITAL_ZOOM }.startWithItem(SettingType.DIGITAL_ZOOM))
                .concatMapSingle { camera.settingService.getSetting(SettingType.DIGITAL_ZOOM, Priority.HIGH).map { zoomStateOf(it) } }
        }).observeOn(observeScheduler)
        // Each zoom result replaces only digitalZoomState, and applyState redraws the menu and
        // label when it differs.
        settingSubscriptions += zoomState.subscribeBy(onError = { AppLogger.e(it, "Failed to get the digital zoom") }, onNext = { updateState(state.copy(digitalZoomState = it)) })

        settingSubscriptions.add(
            camera.takeUntilDisconnected(settingChanges.startWithIterable(EXPOSURE_TYPES))
                .filter { it in EXPOSURE_TYPES }
                // A setting the camera lacks is left out; the others are still followed.
                .flatMapMaybe { type -> camera.settingService.getSetting(type, Priority.HIGH).map { type to it }.toMaybe().onErrorComplete() }
                .observeOn(observeScheduler)
                .subscribeBy(onError = { AppLogger.e(it, "Failed to get the exposure values") }, onNext = { (type, result) -> updateState(state.withExposure(type, result)) })
        )
        settingSubscriptions.add(
            camera.takeUntilDisconnected(cameraEvents.filter { it.type == EventType.LIVE_VIEW_RESUMED || it.type == EventType.LIVE_VIEW_PAUSED })
                .observeOn(observeScheduler)
                .subscribeBy(onError = { AppLogger.e(it, "Can't get live events!") }, onNext = { updateState(state.copy(locked = if (it.type == EventType.LIVE_VIEW_RESUMED) LockState.UNLOCKED else LockState.BLACK_PLACEHOLDER)) })
        )
        // The camera's self-timer duration, which the self-timer tab sets again; a timer that is
        // off keeps the last one.
        settingSubscriptions += camera.takeUntilDisconnected(settingChanges.filter { it == SettingType.SELF_TIMER }.startWithItem(SettingType.SELF_TIMER))
            .concatMapSingle { camera.selfTimerSetting() }
            .observeOn(observeScheduler)
            .subscribeBy(onError = { AppLogger.e(it, "Failed to get the self-timer") }, onNext = { if (it is SelfTimerEnabled) frameRateConfig = it })
        // The capture-mode tabs, once the camera is connected.
        settingSubscriptions += camera.awaitConnection().observeOn(observeScheduler)
            .subscribeBy(onError = { AppLogger.e(it, "Failed to show the capture modes") }, onSuccess = { (this.view as LiveViewActivity?)?.let { showCaptureModes(it) } })
        // The optical zoom is a coroutine Flow turned into a Flowable and read again on each
        // connection.
        val streamDisposable = camera.awaitConnection().flatMapPublisher { camera.observeOpticalZoom().asFlowable() }.observeOn(observeScheduler)
            .subscribeBy(onError = { AppLogger.e(it, "Failed to get the optical zoom") }, onNext = { updateState(state.copy(opticalZoomState = it)) })
        streamSubscriptions += streamDisposable
        // The live view's frames, from each connection while it lasts.
        streamSubscriptions += camera.awaitConnection().flatMapPublisher { camera.connectionService.observeStreamImages(true) }
            .observeOn(observeScheduler)
            .subscribeBy(onError = { AppLogger.e(it, "Live view frames failed") }, onNext = { (this.view as LiveViewActivity?)?.binding?.focusView?.setImageBitmap(it) })
        // The camera's focus frames, from each live view frame's metadata, for a camera with autofocus.
        if (camera.isFeatureSupported(Feature.AUTO_FOCUS)) {
            streamSubscriptions += camera.awaitConnection().flatMapPublisher { camera.connectionService.observeStreamMetadata() }
                .observeOn(observeScheduler)
                .subscribeBy(onError = { AppLogger.e(it, "Focus frames failed") }, onNext = { (this.view as LiveViewActivity?)?.binding?.focusView?.streamFocusMetaData = it.focusItems.orEmpty().toList() })
        }

        // The camera's new shots are wired only for a camera that serves its media over the network:
        // each new object's picture is loaded and shown in the capture preview.
        val mediaService = if (camera.connected) camera.connectionService.mediaService else null
        if (mediaService != null) {
            val lensEvents = cameraEvents
                .filter { it.type == EventType.OBJECT_ADDED && it.mediaObjectId != null }
                .concatMapSingle { mediaService.loadMediaObject(it.mediaObjectId!!, FileFormat.FULL_SIZE_JPG) }
                // A new object that is no picture, such as a video, shows no preview. The photo is
                // decoded sampled down to the screen's size, not at full size.
                .concatMapMaybe { file -> Maybe.fromCallable {
                    // The first pass reads only the photo's size, with no pixels, so the sample
                    // size can be chosen before the real decode.
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(file.path, bounds)
                    // The system display metrics give the whole screen's pixels, which are used as
                    // the target size of the preview.
                    val screen = Resources.getSystem().displayMetrics
                    val sampleSize = BitmapUtils.calculateInSampleSize(Size(bounds.outWidth, bounds.outHeight), Size(screen.widthPixels, screen.heightPixels))
                    BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
                } }
            // A preview pipeline error ends the stream quietly through the empty fallback, so no
            // onError handler is passed.
            exposureDisposable = camera.takeUntilDisconnected(lensEvents.onErrorResumeWith(Flowable.empty()))
                .observeOn(observeScheduler)
                .subscribeBy(onNext = { bitmap ->
                    (this.view as LiveViewActivity?)?.binding?.previewImage?.apply {
                        visibility = View.VISIBLE
                        setPreviewImage(bitmap)
                    }
                })
        }

        if (camera.isFeatureSupported(Feature.LEICA_LOOKS)) {
            val leicaLookEvents = camera.takeUntilDisconnected(
                settingChanges
                    .filter { it == SettingType.LEICA_LOOK }
                    .startWithItem(SettingType.LEICA_LOOK)
            )
            // LiveViewSettingMapper with kind 1 maps each look change. The look is read once at
            // start because the change stream is seeded with LEICA_LOOK.
            leicaLookDisposable = leicaLookEvents.flatMapSingle { LiveViewSettingMapper(this, 1).apply(it) as Single<*> }
                .subscribeOn(scheduler)
                .observeOn(observeScheduler)
                .subscribeBy(onError = { error ->
                    (this.view as LiveViewActivity?)?.binding?.lookImage?.apply { setImageResource(0); visibility = View.GONE }
                    AppLogger.e(error, "Failure getting the current look")
                }, onNext = { look ->
                    (this.view as LiveViewActivity?)?.binding?.lookImage?.apply {
                        // Only an ActiveLook shows its icon; any other result clears the image and
                        // hides the view.
                        setImageResource(if (look is ActiveLook) look.look.iconResId else 0)
                        visibility = if (look is ActiveLook) View.VISIBLE else View.GONE
                    }
                })
        }
    }

    override fun onStart() {
        super.onStart()
        // The camera model is reported as null when no camera is connected.
        val cameraInfo = if (cameraController.connected) cameraController.currentCameraInfo else null
        analytics.track(AnalyticsEvent("Live View opened", mapOf("cameraModel" to cameraInfo?.model?.name)))
    }

    override fun onStop() {
        // The live view is disabled here only when no recreation or gallery hand-off has set
        // shouldStopOnDetach to false.
        if (shouldStopOnDetach) {
            val camera = cameraController
            val disableLiveView = if (!camera.connected) {
                Completable.error(NotConnectedException())
            } else {
                // defer makes the disable call only when this Completable is subscribed.
                Completable.defer { camera.controlService.disableLiveView() }
            }
            // Errors are logged and completed, and the subscription is not kept, so the disable
            // outlives the stopped screen.
            disableLiveView.doOnError(ThrowableLogger.LOG_ERROR::accept).onErrorComplete().subscribe()
        }

        analytics.track(AnalyticsEvent("Live View closed", emptyMap<String, Any?>()))
        super.onStop()
    }

    override fun onDetach() {
        // Ends everything wired in attachView and onViewAttached. liveViewStartSubscriptions is
        // cleared by stopLiveView, not here.
        stateDisposable?.dispose()
        subscriptions.clear()
        exposureDisposable?.dispose()
        batteryDisposable?.dispose()
        leicaLookDisposable?.dispose()
        settingSubscriptions.clear()
        streamSubscriptions.clear()
        super.onDetach()
    }

    /**
     * Public fun declarations
     */
    fun clearOverlayContent() {
        // Without an attached view there is no overlay to clear.
        val finishableScreen = view ?: return
        (finishableScreen as LiveViewActivity).binding.composeOverlay.setContent {}
    }

    // Any RecordingMode gives false. A non-recording state locked other than SELF_TIMER_MODE gives
    // true, for example PhotoMode with BLACK_PLACEHOLDER. SELF_TIMER_MODE gives false with no
    // session or model and true for other model ordinals.
    fun isLockedFor(locked: LockState): Boolean {
        val isTimer = locked == LockState.SELF_TIMER_MODE
        if (state.recordingState !is RecordingMode) {
            if (isTimer) {
                val connectedCamera = cameraSource.getSession()
                if (connectedCamera != null) {
                    val model = connectedCamera.model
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

    fun onRecordingModeChanged(recordingMode: CaptureModeProvider) {
        val isTimer = recordingMode is SelfTimerSetting
        // The self-timer flag is set before the mode is emitted, so captureModeOf already sees the
        // new choice when camera states arrive.
        setSelfTimerActive(isTimer)

        // Analytics name of the mode: SelfTimerSetting gives SELF-TIMER, and any provider that is
        // neither photo, video nor self-timer gives UNKNOWN.
        val modeName = when (recordingMode) {
            PhotoMode.INSTANCE -> "PICTURE"
            VideoMode.INSTANCE -> "VIDEO"
            else -> if (isTimer) "SELF-TIMER" else "UNKNOWN"
        }
        analytics.track(AnalyticsEvent("Recording Mode changed", mapOf("mode" to modeName)))
        recordingModeSubject.onNext(recordingMode)
    }

    // Synchronized on the presenter so that two updates cannot interleave their comparisons with
    // the stored state.
    @Synchronized
    fun applyState(newState: LiveViewState, forceUpdate: Boolean): LiveViewState {
        // Without a view the new state is returned untouched and stored by updateState, so a later
        // view sees those values only when a forced update redraws them.
        if (view == null) {
            return newState
        }
        // Boxed so the sendToView lambda can raise it; once it is raised, every section below
        // pushes its value even when that value is unchanged.
        val forceUpdateState = Ref.BooleanRef()
        forceUpdateState.element = forceUpdate
        val newLocked = newState.locked
        var isZoom28 = false
        // Passed on as the resume flag of showRecordingState.
        val isLocked = newLocked != LockState.UNLOCKED

        if (newLocked != state.locked || forceUpdate) {
            // A lock change shows the whole state again: exposure values stored before the editor
            // was ready are pushed once live view unlocks it.
            sendToView { screen -> (screen as LiveViewActivity).isShutterBlocked = newLocked != LockState.UNLOCKED; forceUpdateState.element = true }
        }

        // state still holds the previous value here, because updateState assigns the result only
        // after this method returns.
        if (newState.digitalZoomState != state.digitalZoomState || forceUpdateState.element) {
            val digitalZoomState = newState.digitalZoomState
            if (digitalZoomState is ZoomStateWithMenu) {
                (view as LiveViewActivity?)?.let { activity ->
                    val menu = digitalZoomState.options
                    val selection = digitalZoomState.selected
                    // The menu gets its own copy of the step list with the selected step marked.
                    activity.binding.zoomMenu?.setItems(ArrayList(menu), selection)
                }
                (view as LiveViewActivity?)?.let { activity ->
                    val title = (newState.digitalZoomState as ZoomStateWithMenu).selected.formattedLabel
                    activity.binding.focusView.zoomValue = title
                }
            } else if (digitalZoomState is ZoomStateSingle) {
                (view as LiveViewActivity?)?.let { activity ->
                    // A single step offers no menu.
                    activity.binding.zoomMenu?.setItems(arrayListOf(), digitalZoomState.zoom)
                }
                (view as LiveViewActivity?)?.let { activity ->
                    val title = (newState.digitalZoomState as ZoomStateSingle).zoom.formattedLabel
                    activity.binding.focusView.zoomValue = title
                }
                // The 28 step clears the zoom metadata and label and marks zoom28Active.
                if ((newState.digitalZoomState as ZoomStateSingle).zoom == DigitalZoom.DIGITAL_ZOOM_28) {
                    (view as LiveViewActivity?)?.let { activity ->
                        activity.binding.focusView.streamZoomMetadata = null
                    }
                    (view as LiveViewActivity?)?.let { activity ->
                        activity.binding.focusView.zoomValue = ""
                    }
                    isZoom28 = true
                }
                // A menu state leaves zoom28Active as it was.
                zoom28Active = isZoom28
            }
        }

        // Before the editor is ready, only the lock and zoom are pushed. The unlock sent by
        // startLiveView changes the lock and so forces everything below.
        if (!isExposureEditorReady && !forceUpdateState.element) {
            return newState
        }

        // Each of the four editors is pushed only when its own value changed or the update is
        // forced.
        if (newState.sensitivity != state.sensitivity || forceUpdateState.element) {
            (view as LiveViewActivity?)?.let { activity ->
                val isoValue = newState.sensitivity
                activity.exposureEditorIso.setState(isoValue)
            }
        }

        if (newState.time != state.time || forceUpdateState.element) {
            (view as LiveViewActivity?)?.let { activity ->
                val value = newState.time
                activity.exposureEditorS.setState(value)
            }
        }

        if (newState.aperture != state.aperture || forceUpdateState.element) {
            (view as LiveViewActivity?)?.let { activity ->
                val aperture = newState.aperture
                activity.exposureEditorF.setState(aperture)
            }
        }

        if (newState.compensation != state.compensation || forceUpdateState.element) {
            (view as LiveViewActivity?)?.let { activity ->
                val compensation = newState.compensation
                activity.exposureEditorEV.setState(compensation)
            }
        }

        // showRecordingState runs through sendToView with the lock computed above.
        if (newState.recordingState != state.recordingState || forceUpdateState.element) {
            sendToView { screen -> showRecordingState(screen as LiveViewActivity, newState, isLocked) }
        }
        return newState
    }

    fun updateState(state: LiveViewState) {
        // Every state change in this class goes through here, so applyState always compares
        // against the last stored state.
        this.state = applyState(state, false)
    }

    fun setExposureValue(setting: SettingType, value: SettingValue?) {
        // A null value, such as resetSetting's for a type without an automatic value, sends
        // nothing and tracks nothing.
        if (value == null) return

        // The command is not kept in any subscription group, and the analytics event below is sent
        // before the camera answers.
        cameraController.setSettingValue(value, false).observeOn(observeScheduler).subscribeBy(onError = { showCameraError(it) })

        val capturedMode = state.recordingState.captureMode
        val eventKey = setting.name
        val eventValue = value.name
        val modeName = CameraInfoMapper.captureModeName(capturedMode)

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
        val exposureValues = when (setting) {
            SettingType.SENSITIVITY -> cameraController.observeSettingValues(SettingType.SENSITIVITY)
            SettingType.EXPOSURE_TIME -> cameraController.observeSettingValues(SettingType.EXPOSURE_TIME)
            SettingType.APERTURE -> cameraController.observeSettingValues(SettingType.APERTURE)
            else -> null
        }

        if (exposureValues != null) {
            // Only the first reported value is taken: if it is not set, nothing is mapped and the
            // call completes quietly. Otherwise LiveViewSettingMapper with kind 2 handles it as a
            // Completable.
            val firstValue = exposureValues.take(1L).filter(LiveViewPredicates.valueSetCheck)
            firstValue.flatMapCompletable { LiveViewSettingMapper(this, 2).apply(it) as Completable }
                .subscribeBy(onError = { AppLogger.e(it, "Failed to fetch the exposure value") })
        }
    }

    fun onExposureTypeClicked(setting: ExposureSeekData?) {
        // Exposure editing is ignored while the screen is locked for any reason.
        if (state.locked != LockState.UNLOCKED) return

        // A null setting closes editing by unchecking every exposure editor.
        if (setting == null) {
            (view as LiveViewActivity).uncheckAllExposureEditors()
            return
        }
        // Restarts the five-second wait before the activity refreshes.
        exposureEditSubject.onNext(Unit)
        val recordingMode = state.recordingState.captureMode
        analytics.track(
            AnalyticsEvent(
                "Exposure Type clicked",
                mapOf(
                    "type" to setting.settingType.name,
                    "mode" to CameraInfoMapper.captureModeName(recordingMode)
                )
            )
        )
        val activity = view as LiveViewActivity
        val screenBinding = activity.binding.exposureSeekBar
        screenBinding.seekData = setting
        // Value changes from the seek bar go through LiveViewValueListener with kind 5.
        screenBinding.onValueChanged = { LiveViewValueListener(activity, 5).invoke(it) }
        // The seek bar replaces the zoom menu and the exposure settings bar while it is shown.
        screenBinding.setVisibility(View.VISIBLE)
        activity.binding.zoomMenu?.setVisibility(View.GONE)
        activity.binding.exposureSettingsBar?.setVisibility(View.GONE)
    }

    fun setSelfTimerActive(active: Boolean) {
        // Only a real change animates, so repeated calls from showRecordingState do not restart
        // the progress animation.
        if (active == isSelfTimerActive) return
        else {
            isSelfTimerActive = active
            (view as LiveViewActivity?)?.animateProgress(if (active) 100 else 0)
        }
    }
    /** Starts the camera's live view; its frames reach the screen once the camera has started it. */
    fun startLiveView() {
        // The flag is raised before the asynchronous enable, so a second call made meanwhile
        // returns here.
        if (isLiveViewActive) return
        isLiveViewActive = true
        val camera = cameraController
        val start = if (!camera.connected) Completable.error(NotConnectedException()) else camera.controlService.enableLiveView()
        startDisposable = start.subscribeOn(scheduler).observeOn(observeScheduler)
            .subscribeBy(onError = { isLiveViewActive = false; showCameraError(it) }, onComplete = {
                isExposureEditorReady = true
                updateState(state.copy(locked = LockState.UNLOCKED))
                // Once live view runs, the camera's capture mode, recording time and self-timer
                // countdown are followed.
                liveViewStartSubscriptions += camera.takeUntilDisconnected(camera.awaitConnection().flatMapPublisher { camera.controlService.observeCameraState() })
                    .observeOn(observeScheduler)
                    .subscribeBy(onError = { AppLogger.e(it, "Failed to get the camera's state") }, onNext = { onCaptureModeChanged(captureModeOf(it)) })
            })
    }

    /** A pause that is part of a recreation leaves the camera's live view running, also when the screen stops. */
    fun stopLiveView(isChangingConfigurations: Boolean) {
        shouldStopOnDetach = !isChangingConfigurations
        // The cast picks the overload that takes a callback, and null makes that stop
        // fire-and-forget.
        if (!isChangingConfigurations) stopLiveView(null as (() -> Unit)?)
    }

    fun onShutterPressed() {
        val camera = cameraController
        // Pressing the shutter fails right away when no camera is connected.
        val press = if (!camera.connected) Completable.error(NotConnectedException()) else camera.pressShutter()
        // Kept in subscriptions, so a press still pending is cancelled by onDetach.
        subscriptions += press.subscribeOn(scheduler).observeOn(observeScheduler).subscribeBy(onError = { showCameraError(it) }, onComplete = {})
    }

    fun onShutterReleased() {
        val camera = cameraController
        // A release while disconnected is skipped.
        if (camera.connected) {
            subscriptions += camera.releaseShutter().subscribeOn(scheduler).observeOn(observeScheduler)
                .subscribeBy(onError = { showCameraError(it) }, onComplete = {})
        }
        // The release is tracked even when it was skipped for a missing camera.
        analytics.track(AnalyticsEvent("Shutter released", mapOf("mode" to CameraInfoMapper.captureModeName(state.recordingState.captureMode))))
    }

    /** Shows the error of a command that the camera refused. */
    fun showCameraError(error: Throwable) {
        AppLogger.warn(error, "Camera command failed")
        // Errors that are not a LeicaException carry no code.
        val code = (error as? LeicaException)?.error?.code
        val screen = view as LiveViewActivity? ?: return
        // A missing code maps to 0. Codes that the table maps to neither 1 nor 2 fall back to the
        // error's own message, which may be null.
        val message = when (if (code == null) 0 else EventResultIndexes.`$SwitchMap$net$grandcentrix$libleica$ResultCode`[code.ordinal]) {
            1 -> screen.getString(R.string.live_view_store_readonly)
            2 -> screen.getString(R.string.live_view_store_full)
            else -> error.message
        }
        screen.setStatusMessage(message)
    }

    fun backToLiveView() {
        (view as LiveViewActivity?)?.let { it.binding.okView.visibility = View.GONE }
        // startLiveView returns at once if live view is still marked active.
        startLiveView()
    }

    /** The gallery is the screen that opened live view: the camera's live view stops, then the screen ends. */
    fun openGallery() {
        // Keeps onStop from sending a second disable; the screen finishes only after the stop
        // completes, times out or fails.
        shouldStopOnDetach = false
        stopLiveView { view?.finish() }
    }

    fun onTouchFocus(point: PointFloat2d) {
        val camera = cameraController
        // A disconnected camera gets no command and the focus UI is left unchanged.
        if (!camera.connected) return
        // The touch-focus mode is set first, then the point.
        camera.controlService.setAutoFocusMode(AutoFocusMode.TOUCH).andThen(camera.controlService.setFocusLocation(point))
            .subscribeOn(scheduler).observeOn(observeScheduler).subscribeBy(onError = { showCameraError(it) }, onComplete = {})
        // The UI switches to touch focus without waiting for the camera to answer.
        val activity = view as LiveViewActivity? ?: return
        activity.binding.focusView.touchFocusIsEnabled = true
        activity.showFocusClosedIcon = true
        // Restarts the three-second wait that collapses the zoom menu.
        autoFocusSubject.onNext(Unit)
    }

    fun closeTouchFocus() {
        val camera = cameraController
        if (camera.connected) {
            // The camera returns to automatic focus only when connected, but the UI below is reset
            // either way.
            camera.controlService.setAutoFocusMode(AutoFocusMode.AUTO).subscribeOn(scheduler).observeOn(observeScheduler).subscribeBy(onError = { showCameraError(it) }, onComplete = {})
        }
        val activity = view as LiveViewActivity? ?: return
        activity.binding.focusView.touchFocusIsEnabled = false
        activity.showFocusClosedIcon = false
    }

    fun toggleCaptureVideo() {
        // Any state that is not a VideoMode switches to video, including the self-timer.
        onRecordingModeChanged(if (state.recordingState is VideoMode) PhotoMode.INSTANCE else VideoMode.INSTANCE)
    }

    fun deactivateExposureCompensation() {
        (view as LiveViewActivity?)?.exposureEditorEV?.button?.isChecked = false
    }

    fun changeZoomFactor(zoom: DigitalZoom) {
        val activity = view as LiveViewActivity? ?: return
        // LiveViewValueListener with kind 0 handles the step; without a view nothing happens.
        LiveViewValueListener(activity, 0).invoke(zoom)
    }

    /** Loads the setting's values into the exposure seek bar. */
    fun loadExposureSeekBar(settingType: SettingType) {
        val camera = cameraController
        if (!camera.connected) return
        // Kept in settingSubscriptions, so onDetach cancels a read still pending.
        settingSubscriptions += camera.settingService.getSetting(settingType, Priority.HIGH)
            .subscribeOn(scheduler).observeOn(observeScheduler)
            .subscribeBy(onError = { showCameraError(it) }, onSuccess = { result ->
                onExposureTypeClicked(ExposureSeekData(settingType, result.currentValue, result.values.map { it.value },
                    autoModeOf(settingType, result), if (settingType == SettingType.SENSITIVITY) EnabledTrue(result.currentValue == SettingValue.SENSITIVITY_AUTO_LOCK) else AutoLockUnavailable))
            })
    }

    /** Sets the setting back to automatic where it has an automatic value. */
    fun resetSetting(settingType: SettingType) {
        // EXPOSURE_COMPENSATION and any other type map to null, which setExposureValue ignores.
        val auto = when (settingType) {
            SettingType.SENSITIVITY -> SettingValue.SENSITIVITY_AUTO
            SettingType.EXPOSURE_TIME -> SettingValue.EXPOSURE_TIME_AUTO
            SettingType.APERTURE -> SettingValue.APERTURE_AUTO
            else -> null
        }
        setExposureValue(settingType, auto)
    }

    fun onBackPressed() {
        // Back finishes the screen only after the stop. shouldStopOnDetach stays true, so onStop
        // also disables live view.
        stopLiveView { view?.finish() }
    }

    /** Opens the camera's settings sheet, as LiveViewClickListener's kind 2 does. */
    fun showSettingsDialogFragment() {
        val activity = view as LiveViewActivity? ?: return
        val dialogFragment = activity.uiController
        // Shows a new sheet only when none is stored or the stored one is not visible, so taps
        // cannot stack sheets.
        if (dialogFragment == null || !dialogFragment.isVisible) {
            val newDialogFragment = SettingsDialogFragment()
            // The new sheet is stored on the activity so the check above sees it on the next tap.
            newDialogFragment.show(activity.supportFragmentManager, "BASE")
            activity.uiController = newDialogFragment
        }
    }

    /** The settings sheet for one setting, such as the self-timer, whose durations the sheet offers. */
    fun initSettingsDialog(setting: Class<*>) {
        // The setting's class is only logged; the same sheet opens for every setting.
        AppLogger.log("Camera setting ${setting.simpleName} requested from live view")
        showSettingsDialogFragment()
    }

    /** Shows the capture mode: exposure lock, status text, recording indicator, shutter and zoom. */
    private fun showRecordingState(activity: LiveViewActivity, state: LiveViewState, resume: Boolean) {
        when (val mode = state.recordingState) {
            is RecordingMode -> {
                AppLogger.info("video recording started")
                activity.setManualExposureMode(true)
                activity.setRecordingIndicatorVisible(false)
                // Recording time as minutes and seconds: 125 seconds shows 02:05.
                activity.setStatusMessage(String.format("%02d:%02d", mode.seconds / 60, mode.seconds % 60))
                setSelfTimerActive(false)
                activity.binding.shutterButton.state = ShutterMode.RECORDING
                activity.binding.recButton?.isEnabled = false
                activity.showRecordingState(VideoMode.INSTANCE)
            }
            is VideoMode -> {
                activity.setManualExposureMode(true)
                activity.setStatusMessage(null)
                activity.setRecordingIndicatorVisible(!resume)
                setSelfTimerActive(false)
                activity.binding.shutterButton.state = ShutterMode.VIDEO
                activity.binding.recButton?.isEnabled = true
                activity.showRecordingState(mode)
            }
            is SelfTimerSetting -> {
                // Settings stay locked only while a countdown is running.
                isSettingsLocked = (mode.remainingSeconds ?: 0L) > 0L
                activity.setManualExposureMode(resume)
                // The countdown text shows only while it is above zero; 0 or null clears the
                // status line.
                activity.setStatusMessage(mode.remainingSeconds?.takeIf { it > 0L }?.toString())
                activity.setRecordingIndicatorVisible(!resume)
                // The self-timer shutter and tabs are set only when the timer is chosen with no
                // countdown running.
                if (mode.remainingSeconds == null) {
                    setSelfTimerActive(true)
                    activity.binding.shutterButton.state = ShutterMode.SELF_TIMER
                    activity.showRecordingState(mode)
                }
            }
            else -> {
                activity.setManualExposureMode(resume)
                activity.setStatusMessage(null)
                activity.setRecordingIndicatorVisible(!resume)
                setSelfTimerActive(false)
                activity.binding.shutterButton.state = ShutterMode.PICTURE
                activity.showRecordingState(mode)
            }
        }
        val mode = state.recordingState
        // Zoom is enabled except during a recording or a self-timer countdown: 3 seconds left
        // disables it, while 0 or null enables it.
        val isZoomEnabled = if (mode is SelfTimerSetting) (mode.remainingSeconds ?: 0L) == 0L else mode !is RecordingMode
        activity.binding.zoomMenu?.setViewEnabledState(isZoomEnabled)
    }

    /** Applies the new capture mode to the camera. */
    fun setCaptureMode(mode: CaptureModeProvider) {
        val camera = cameraController
        // Without a camera the mode is not applied and the stored state keeps the old mode.
        if (!camera.connected) return
        val target = mode.captureMode
        // The capture-mode command is sent only when the camera is in a different mode.
        val setMode = if (camera.controlService.getCaptureMode() != target) camera.controlService.setCaptureMode(target) else Completable.complete()
        // The self-timer is set once the capture mode is; any other mode switches the camera's
        // remote self-timer off where it has one.
        val timer = if (mode is SelfTimerSetting) Completable.defer { camera.applySelfTimerSetting(frameRateConfig) }
            else if (camera.isFeatureSupported(Feature.SELF_TIMER_IN_REMOTE)) camera.setSettingValue(SettingValue.SELFTIMER_ENABLED_OFF, false)
            else Completable.complete()
        // The state takes the new mode only after both commands succeed; on failure the old mode
        // stays and the error is shown.
        setMode.andThen(timer).subscribeOn(scheduler).observeOn(observeScheduler)
            .subscribeBy(onError = { showCameraError(it) }, onComplete = { updateState(state.copy(recordingState = mode)) })
    }

    /**
     * The capture-mode tabs, rebuilt for the camera in the order self-timer, photo, video, with
     * the self-timer and video only where the camera has them; the camera's mode is then shown.
     */
    fun showCaptureModes(activity: LiveViewActivity) {
        // Without the tab bar nothing is rebuilt.
        val tabBar = activity.binding.recordingIndicatorRec ?: return
        tabBar.removeAllTabs()
        val camera = cameraController
        // A camera without self-timer and video support gets the photo tab alone.
        val tabs = listOfNotNull(
            (CaptureMode.SELF_TIMER to R.string.live_view_mode_self_timer).takeIf { camera.isFeatureSupported(Feature.SELF_TIMER_IN_REMOTE) },
            CaptureMode.PHOTO to R.string.live_view_mode_photo,
            (CaptureMode.VIDEO to R.string.live_view_mode_video).takeIf { camera.isFeatureSupported(Feature.VIDEO_RECORDING) },
        )
        for ((mode, title) in tabs) {
            // Only the first tab added is selected; showRecordingState then shows the camera's
            // mode.
            tabBar.addTab(tabBar.newTab().setText(activity.getString(title)).setTag(mode), tabBar.tabCount == 0)
        }
        // Added once only, so rebuilding the tabs doesn't attach the listener twice.
        tabBar.removeOnTabSelectedListener(activity.callback)
        tabBar.addOnTabSelectedListener(activity.callback)
        activity.showRecordingState(state.recordingState)
    }

    /**
     * The live view's mode for the camera's state: in video mode a running recording with its
     * time; in photo mode the self-timer, with its countdown, while the timer is chosen.
     */
    fun captureModeOf(cameraState: CameraState): CaptureModeProvider = when {
        // A video-mode state with a duration becomes a running recording, so a duration count of
        // 42 gives RecordingMode(42); without a duration it is plain video.
        cameraState.captureMode == net.grandcentrix.libleica.CaptureMode.VIDEO ->
            cameraState.videoRecordingDuration?.let { RecordingMode(it.count) } ?: VideoMode.INSTANCE
        // The countdown is null when the camera reports none, which showRecordingState treats as
        // the timer chosen but idle.
        isSelfTimerActive -> SelfTimerSetting(frameRateConfig, cameraState.selfTimerCountdown?.count)
        else -> PhotoMode.INSTANCE
    }

    /**
     * An unchanged mode changes nothing. A self-timer's countdown locks the screen; the timer
     * without a countdown unlocks it again.
     */
    fun onCaptureModeChanged(captureMode: CaptureModeProvider) {
        // Relies on equality of the providers, so repeated identical camera states cause no
        // redraw.
        if (state.recordingState == captureMode) return
        // A SelfTimerSetting with 5 seconds remaining locks to SELF_TIMER_MODE. A later one with
        // null unlocks only if that lock was set, and other modes keep the lock as it was.
        val locked = when {
            captureMode !is SelfTimerSetting -> state.locked
            captureMode.remainingSeconds != null -> LockState.SELF_TIMER_MODE
            state.locked == LockState.SELF_TIMER_MODE -> LockState.UNLOCKED
            else -> state.locked
        }
        updateState(state.copy(locked = locked, recordingState = captureMode))
    }
}

/**
 * APERTURE with APERTURE_AUTO current gives EnabledFlag(true). Types without an automatic value,
 * such as compensation, give AutoModeUnavailable.
 */
private fun autoModeOf(settingType: SettingType, result: SettingResult) = when (settingType) {
    SettingType.SENSITIVITY -> EnabledFlag(result.currentValue == SettingValue.SENSITIVITY_AUTO)
    SettingType.EXPOSURE_TIME -> EnabledFlag(result.currentValue == SettingValue.EXPOSURE_TIME_AUTO)
    SettingType.APERTURE -> EnabledFlag(result.currentValue == SettingValue.APERTURE_AUTO)
    else -> AutoModeUnavailable
}

/** The state with the editor of one exposure setting showing the camera's value. */
private fun LiveViewState.withExposure(type: SettingType, result: SettingResult): LiveViewState {
    // The label is the display string of the entry that matches the current value; without a
    // match, the value's enum name is used.
    val label = result.values.firstOrNull { it.value == result.currentValue }?.stringValue ?: result.currentValue.name
    // True only for one of the three types with an automatic value whose current value is that
    // automatic value.
    val auto = autoModeOf(type, result).let { it is EnabledFlag && it.isChecked }
    // The auto-lock check compares against SENSITIVITY_AUTO_LOCK whatever the type.
    val editor: ExposureEditorState = EnabledState(TextStateLabel(label), auto, result.currentValue == SettingValue.SENSITIVITY_AUTO_LOCK)
    return when (type) {
        SettingType.SENSITIVITY -> copy(sensitivity = editor)
        SettingType.EXPOSURE_TIME -> copy(time = editor)
        SettingType.APERTURE -> copy(aperture = editor)
        else -> copy(compensation = editor)
    }
}

/** The camera's digital zoom steps: one step alone, or a menu of them with the one in use. */
private fun zoomStateOf(result: SettingResult): ZoomState {
    // Steps are matched to DigitalZoom by enum name, and values without a matching entry are
    // dropped.
    val steps = result.values.mapNotNull { info -> DigitalZoom.entries.firstOrNull { it.name == info.value.name } }
    // A current value that matches no DigitalZoom entry gives the empty state, so no menu or label
    // is shown.
    val selected = DigitalZoom.entries.firstOrNull { it.name == result.currentValue.name } ?: return ZoomStateEmpty
    // Two or more matched steps give a menu; one or none gives a single step.
    return if (steps.size <= 1) ZoomStateSingle(selected) else ZoomStateWithMenu(steps, selected)
}
