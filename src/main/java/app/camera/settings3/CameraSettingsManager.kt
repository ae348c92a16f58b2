/*
 * Reads, writes and watches camera settings as RxJava streams over a single camera connection
 * whose state it subscribes to when constructed. The connected flag guards the connection service,
 * and the setting, control and info services all come from that service. Most operations first
 * wait for a ConnectedState through awaitConnection. Writes turn drive-mode values into the form
 * the model in currentCameraInfo expects, retry on failure, and over IPPT may restart the live
 * view. Reads turn those values back into the standard form. The self-timer state is built from
 * two settings, and is applied by writing the drive mode, the enable flag and then the duration.
 */
package app.camera.settings3

import app.camera.connection.CameraConnection
import app.camera.status.ConnectedState
import com.evrerex.oneleicaapp.connection.NotConnectedException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.AppLogger
import net.grandcentrix.libleica.CameraInfo
import net.grandcentrix.libleica.CameraModel
import net.grandcentrix.libleica.CaptureMode
import net.grandcentrix.libleica.Feature
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.Protocol
import cameracontrol.LiveViewSettings
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingResult
import net.grandcentrix.libleica.SettingValue
import java.util.concurrent.TimeUnit
import app.zoom.OpticalZoomSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow

class CameraSettingsManager(
    private val cameraConnection: CameraConnection
) {

    /**
     * Read by setSettingValue for the camera model and protocol; calling that method before this
     * is assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var currentCameraInfo: CameraInfo

    internal var lastState: ShutterController? = null

    /**
     * Checked before each service access; while it is false, connectionService throws
     * NotConnectedException and cameraDetails and isFeatureSupported return null and false.
     */
    internal var connected = false
    private var loaded = false

    /**
     * Runs the 200 ms delay timers between write retries in setSettingValue.
     */
    internal val scheduler: Scheduler = Schedulers.io()

    private var lastSettingValue: Any? = emptyMap<SettingType, SettingValue>()

    /**
     * Cache filled by loadSupportedSettings; an empty list counts as not loaded, so a camera that
     * reports no settings is queried again on each call.
     */
    var supportedSettings: List<SettingType> = emptyList()

    /**
     * Only the DRIVE_MODE entry is read here, by applySelfTimerSetting, to put the camera in
     * single-shot mode.
     */
    private val defaultSettings = mapOf(
        SettingType.DRIVE_MODE to SettingValue.DRIVE_MODE_SINGLE,
        SettingType.AUTOREVIEW_DURATION to SettingValue.AUTOREVIEW_DURATION_OFF,
        SettingType.FOCUS_SIZE to SettingValue.FOCUS_SIZE_POINT,
        SettingType.FOCUS_MODE to SettingValue.FOCUS_MODE_AF
    )

    private val focusSettingTypes = listOf(SettingType.FOCUS_MODE, SettingType.TOUCH_AF, SettingType.AF_MODE)

    init {
        // Each state is handed to a new ConnectionResultHandler built with 1, and each error to
        // one built with ON_ERROR_RESULT_HANDLER.
        cameraConnection.observeState().subscribe(
            { ConnectionResultHandler(this, 1).invoke(it) },
            { ConnectionResultHandler(this, ON_ERROR_RESULT_HANDLER).invoke(it) }
        )
    }

    /**
     * Null while disconnected or while the connection has no service, instead of throwing like
     * connectionService.
     */
    val cameraDetails get() = if (connected) cameraConnection.connectionService?.infoService?.cameraDetails else null

    /**
     * Throws NotConnectedException both when the flag is false and when the connection holds no
     * service; controlService, settingService and infoService inherit that throw.
     */
    val connectionService get(): net.grandcentrix.leicasdk.connection.ConnectionService = if (connected) cameraConnection.connectionService ?: throw NotConnectedException() else throw NotConnectedException()

    val controlService get() = connectionService.controlService

    val settingService get() = connectionService.settingService

    private val infoService get() = connectionService.infoService

    /**
     * Waits for the connected state before reading; with ignoreErrors an error is only left
     * unlogged and still reaches the subscriber.
     */
    fun observeSetting(settingType: SettingType, priority: Priority, ignoreErrors: Boolean): Single<SettingResult> =
        awaitConnection().flatMap { settingService.getSetting(settingType, priority) }
            .doOnError { if (!ignoreErrors) AppLogger.e(it, "Setting: $settingType") }

    /**
     * Inverse of the mapping in setSettingValue, so callers see the same values on every model;
     * for example DRIVE_MODE_CONTINUOUS_ALT becomes DRIVE_MODE_CONTINUOUS.
     */
    fun normalizeDriveMode(value: SettingValue) = when (value) {
        SettingValue.DRIVE_MODE_SINGLE_ALT      -> SettingValue.DRIVE_MODE_SINGLE
        SettingValue.DRIVE_MODE_CONTINUOUS_ALT  -> SettingValue.DRIVE_MODE_CONTINUOUS
        else                                    -> value
    }

    /**
     * On a model from usesAlternativeDriveModes, DRIVE_MODE_SINGLE is sent as
     * DRIVE_MODE_SINGLE_ALT; every other value is sent unchanged.
     */
    fun setSettingValue(settingValue: SettingValue, restartLiveView: Boolean): Completable {
        // Some camera models expect the alternative drive mode values
        val value = if (usesAlternativeDriveModes(currentCameraInfo.model)) {
            when (settingValue) {
                SettingValue.DRIVE_MODE_SINGLE      -> SettingValue.DRIVE_MODE_SINGLE_ALT
                SettingValue.DRIVE_MODE_CONTINUOUS  -> SettingValue.DRIVE_MODE_CONTINUOUS_ALT
                else                                -> settingValue
            }
        } else {
            settingValue
        }
        // A failed write is tried again up to 10 times, 200 ms apart; then its error is passed on.
        val unit = TimeUnit.MILLISECONDS
        // Each error is zipped with the next number from 1 to 11. Numbers 1 to 10 start a timer
        // that resubscribes to the write, and the 11th error is rethrown inside the zip, so there
        // are at most 11 attempts.
        val setValue: Completable = awaitConnection().flatMapCompletable {
            settingService.setSetting(value).retryWhen { errors ->
                errors.zipWith(Flowable.range(1, 11)) { error, attempt -> if (attempt > 10) throw error else attempt }
                    .flatMap { Flowable.timer(200L, unit, scheduler) }
            }
        }
        // The IPPT check below uses the value as passed in, before the drive-mode mapping, and the
        // camera info as it stands at call time.
        val cameraInfo = currentCameraInfo
        run {
            // Over IPPT some values only take effect after the live view is restarted
            if (cameraInfo.protocol == Protocol.IPPT && LiveViewSettings.restartRequiredValues.contains(settingValue) && restartLiveView) {
                // controlService is read while the chain is being built, so a disconnected manager
                // throws here at once instead of returning a failing Completable.
                return setValue.andThen(controlService.disableLiveView()).andThen(controlService.enableLiveView())
            }
        }
        return setValue
    }

    fun pressShutter(): Completable = controlService.pressShutter()

    fun releaseShutter(): Completable = controlService.releaseShutter()

    /**
     * The source completes as soon as the connection reports any state that is not ConnectedState.
     */
    fun <T : Any> takeUntilDisconnected(source: Flowable<T>): Flowable<T> =
        source.takeUntil(cameraConnection.observeState().filter { it !is ConnectedState })

    /**
     * isFeatureSupported is false while disconnected, so a disconnected camera also yields
     * SelfTimerDisabled without any request.
     */
    fun selfTimerSetting(): Single<SelfTimerState> = if (!isFeatureSupported(Feature.SELF_TIMER_IN_REMOTE)) {
        Single.just(SelfTimerDisabled)
    } else {
        val priority = Priority.HIGH
        // Both reads run together. The result is Disabled unless the enabled flag is ON and the
        // duration is one of the four known values. A duration maps by its index, so SELFTIMER_12S
        // at index 2 becomes SelfTimerDuration.entries[2], and the offered values are mapped the
        // same way.
        val timer = Single.zip(readSetting(SettingType.SELF_TIMER_ENABLED, priority), observeSetting(SettingType.SELF_TIMER, priority, false)) { enabled, result ->
            val durations = listOf(SettingValue.SELFTIMER_2S, SettingValue.SELFTIMER_6S, SettingValue.SELFTIMER_12S, SettingValue.SELFTIMER_30S)
            val duration = result.currentValue
            if (enabled != SettingValue.SELFTIMER_ENABLED_ON || duration !in durations) SelfTimerDisabled
            else SelfTimerEnabled(SelfTimerDuration.entries[durations.indexOf(duration)],
                result.values.map { it.value }.filter { it in durations }.map { SelfTimerDuration.entries[durations.indexOf(it)] })
        }
        // Any failure of either read is logged and reported as a disabled timer rather than an
        // error.
        timer.onErrorReturn { AppLogger.e(it, "Failed to load self timer setting."); SelfTimerDisabled }
    }

    /**
     * The connected check happens at call time and gives an error Single; the drive mode is
     * returned in its standard form.
     */
    fun readSetting(settingType: SettingType, requestPriority: Priority): Single<SettingValue> {
        if (!connected) {
            return Single.error(NotConnectedException())
        }
        return awaitConnection().flatMap { settingService.getSetting(settingType, requestPriority) }.map { normalizeDriveMode(it.currentValue) }
    }

    /**
     * settingService is read at call time, so an empty cache while disconnected throws
     * NotConnectedException; the list is cached only when the request succeeds.
     */
    fun loadSupportedSettings(): Single<List<SettingType>> {
        if (supportedSettings.isEmpty()) {
            val settings = settingService.getSupportedSettings(true)
            return settings.doOnSuccess { supportedSettings = it }
        }
        return Single.just(supportedSettings)
    }

    /** The lens's optical zoom, from the metadata of each live view frame that carries it. */
    fun observeOpticalZoom(): Flow<OpticalZoomSetting> = connectionService.observeStreamMetadata()
        .filter { it.opticalZoomInfo != null }
        .map { OpticalZoomSetting(it.opticalZoomInfo!!.focalLength, it.opticalZoomInfo!!.minFocalLength, it.opticalZoomInfo!!.maxFocalLength) }
        .asFlow()

    /**
     * Answers false rather than throwing when disconnected or without a service.
     */
    fun isFeatureSupported(feature: Feature) = if (connected && cameraConnection.connectionService != null) infoService.isFeatureSupported(feature) else false

    /**
     * Unlike readSetting, this throws at call time when disconnected instead of returning a
     * failing stream.
     */
    fun observeSettingChanges(): Flowable<SettingResultType> {
        if (!connected) {
            throw NotConnectedException()
        }
        val changes = settingService.observeSettingChanges()
        // Each change starts its own read with no limit on concurrency, so results may arrive out
        // of change order. Errors are not delayed, so one failed read ends the stream.
        return changes.flatMapSingle({ type -> settingService.getSetting(type).map { SettingResultType(type, it) } }, false, Int.MAX_VALUE)
    }

    /** The setting's current value, then its value after each change, while connected. */
    fun observeSettingValues(settingType: SettingType): Flowable<CameraSettingState> =
        takeUntilDisconnected(awaitConnection().flatMapPublisher { settingService.observeSettingChanges().filter { it == settingType }.startWithItem(settingType) })
            .concatMapSingle { type -> settingService.getSetting(type).map { CameraSettingState(type, it.currentValue) } }

    /**
     * Emits the type on each change only, with no initial item, and completes on disconnect.
     */
    fun observeSettingUpdates(settingType: SettingType): Flowable<SettingType> =
        takeUntilDisconnected(awaitConnection().flatMapPublisher { settingService.observeSettingChanges() }).filter { it == settingType }

    /**
     * Does nothing unless the camera is in PHOTO capture mode and the timer is enabled;
     * getCaptureMode is called synchronously at call time.
     */
    fun applySelfTimerSetting(selfTimerSetting: SelfTimerState): Completable {
        if (!connected) {
            return Completable.error(NotConnectedException())
        }
        val captureMode = controlService.getCaptureMode()
        val complete = Completable.complete()
        if (captureMode != CaptureMode.PHOTO || selfTimerSetting !is SelfTimerEnabled) {
            return complete
        }
        val enabled = SettingValue.SELFTIMER_ENABLED_ON
        // Inverse of the index mapping in selfTimerSetting: ordinals 0 to 3 give 2, 6, 12 and 30
        // seconds.
        val duration = when (selfTimerSetting.duration.ordinal) {
            0    -> SettingValue.SELFTIMER_2S
            1    -> SettingValue.SELFTIMER_6S
            2    -> SettingValue.SELFTIMER_12S
            3    -> SettingValue.SELFTIMER_30S
            else -> throw NoWhenBranchMatchedException()
        }
        // The timer runs in single-shot drive mode, where the camera offers a drive mode.
        val driveModeSupport = loadSupportedSettings().map { SettingType.DRIVE_MODE in it }
        // The writes run strictly in order: single drive mode if the camera lists DRIVE_MODE, then
        // the enable flag, then the duration. None of them restarts the live view, and one failed
        // write stops the rest.
        return driveModeSupport.flatMapCompletable { if (it) setSettingValue(defaultSettings.getValue(SettingType.DRIVE_MODE), false) else complete }
            .andThen(setSettingValue(enabled, false))
            .andThen(setSettingValue(duration, false))
            .doOnComplete { AppLogger.log("Self timer set to $duration") }
    }

    // Emits once the camera connection reaches the connected state
    fun awaitConnection(): Single<ConnectedState> =
        cameraConnection.observeState().ofType(ConnectedState::class.java).firstOrError()

}

/** Compact models expect the alternative drive mode values. */
private fun usesAlternativeDriveModes(model: CameraModel) =
    model in setOf(CameraModel.LEICA_Q, CameraModel.LEICA_DLUX, CameraModel.LEICA_VLUX, CameraModel.LEICA_CLUX, CameraModel.LEICA_DLUX_7)
