package app.firmwareupdate

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.firmware.CameraEventTracker
import app.firmware.CameraLogger
import app.state.mapper.FirmwareDownloader
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import com.evrerex.firmwaredownload.model.LeicaDevice
import com.evrerex.firmwaredownload.search.SearchForNewFirmwaresUseCase
import com.evrerex.firmwareupdate.MeteredNetworkError
import com.evrerex.firmwareupdate.NoInternetConnectionError
import events.Action
import events.ShowDialog
import firmware.Camera
import firmware.FirmwareFeature
import firmware.FirmwareInfo
import firmware.download.DismissAction
import firmware.download.DownloadConnectionError
import firmware.download.DownloadOnMeteredConnection
import firmware.download.RetryFirmwareDownload
import firmware.download.RetryFirmwareTransfer
import firmware.download.TagAction
import firmware2.FirmwareInstaller
import firmwareactions.FirmwareUpdateAction
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.grandcentrix.leicasdk.LeicaException
import network.CellularConnection
import network.OtherConnection
import network.WifiConnection
import java.util.Locale

class FirmwareUpdateViewModel(
        val fetchUseCase: SearchForNewFirmwaresUseCase,
        val downloadUseCase: FirmwareDownloader,
        val networkState: ConnectivityManager?,
        val transferUseCase: FirmwareInstaller,
        val logger: CameraLogger,
        val analyticsTracker: CameraEventTracker,
) {

    /**
     * The camera being updated, set by attach; the activity hands it back as its result.
     */
    var currentAction: Camera? = null

    var transferJob: Job? = null
    var pollJob: Job? = null
    var wasRestarted: Boolean = false
    /**
     * Sent as targetVersion in failure reports, as "unknown" while null.
     */
    var lastVersion: String? = null

    /**
     * Coroutines here run on the Default pool, so relay updates from them arrive off the main
     * thread.
     */
    val scope = CoroutineScope(Dispatchers.Default)

    val disposables = CompositeDisposable()

    /**
     * Starts Idle so value is never null, which the !! reads depend on.
     */
    val stateRelay: BehaviorRelay<ViewState> =
            BehaviorRelay.createDefault(ViewState(
                    WarningType,
                    false,
                    true
            ))

    /**
     * The screen's state. It holds a value from construction, firmware info built from empty
     * strings and a one-item feature list, before any real info exists.
     */
    val viewState: BehaviorRelay<FirmwareUpdateViewState> =
            BehaviorRelay.createDefault(FirmwareUpdateViewState(
                    FirmwareInfo("", listOf(FirmwareFeature("", "")), null),
                    WarningType,
                    false,
                    true
            ))

    /**
     * Result codes with which the screen finishes.
     */
    val events: PublishSubject<Int> = PublishSubject.create()

    /**
     * Events reach only current subscribers; nothing is buffered for later ones.
     */
    val eventRelay: PublishRelay<Action> = PublishRelay.create()

    /**
     * The text in the screen's language, else the first one given.
     */
    private fun List<com.evrerex.firmwaredownload.model.LocalizedText>.localized(locale: Locale): String =
            (firstOrNull { it.locale.language == locale.language } ?: firstOrNull())?.value.orEmpty()

    // Maps a percentage onto the given part of the overall progress bar
    internal fun scaleProgress(progress: Int, range: IntRange): Int {
        // Example: progress 50 in 20..80 is 0.5 * 60 + 20 = 50. Fractions are truncated toward
        // zero, and 100 maps to range.last.
        return (progress.toDouble() / 100 * (range.last - range.first) + range.first).toInt()
    }

    /**
     * Searches the camera's update, then follows the user's actions until detach. The camera's
     * model and firmware version are what the firmware server is asked about.
     */
    fun attach(locale: Locale, camera: Camera, actions: Observable<FirmwareUpdateAction>) {
        currentAction = camera
        stateRelay.subscribe(FirmwareUpdateConsumer(this, 0)).addTo(disposables)
        actions.ofType(TagAction::class.java).map(StateFieldSelector.PROJECT_EVENT)
                .subscribe(ActionConsumer(this, camera, 2)).addTo(disposables)
        actions.ofType(DismissAction::class.java).subscribe(ActionConsumer(this, camera, 1)).addTo(disposables)
        actions.ofType(DownloadOnMeteredConnection::class.java)
                .subscribe(ActionConsumer(this, camera, 3)).addTo(disposables)
        actions.ofType(RetryFirmwareDownload::class.java).subscribe(ActionConsumer(this, camera, 4)).addTo(disposables)
        actions.ofType(RetryFirmwareTransfer::class.java).subscribe(ActionConsumer(this, camera, 0)).addTo(disposables)

        fetchUseCase.execute(listOf(LeicaDevice(camera.id, camera.model, camera.firmwareVersion)))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(FirmwareUpdateConsumer(this, 1))
                .subscribeBy(
                        onError = { error ->
                            logger.log(Log.ERROR, "FirmwareUpdateViewModel", "Load firmware information failed with error", error)
                            sendEvent(DownloadConnectionError)
                        },
                        onSuccess = { firmwares ->
                            val found = firmwares.firstOrNull { it.deviceId == camera.id }
                            if (found == null) {
                                logger.log(Log.DEBUG, "FirmwareUpdateViewModel", "No newer firmware found", null)
                                events.onNext(Activity.RESULT_CANCELED)
                            } else {
                                downloadUseCase.repository.cache.put(found.deviceId, found)
                                val info = FirmwareInfo(found.firmware.version, found.firmware.features.map { feature ->
                                    FirmwareFeature(feature.title.localized(locale), feature.description.localized(locale))
                                }, null)
                                downloadUseCase.state = info
                                downloadUseCase.request = camera
                                lastVersion = info.versionNumber
                                viewState.accept(viewState.value!!.copy(firmwareInfo = info))
                                loadDownloadState(camera)
                            }
                        }
                ).addTo(disposables)
    }

    fun onDetach() {
        disposables.clear()
        scope.cancel()
    }

    /**
     * The screen's state, delivered on the main thread wherever it was updated.
     */
    fun observeState(): Observable<FirmwareUpdateViewState> =
            viewState.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread())

    /**
     * Whether the found firmware is downloaded already, downloading, or still to be downloaded.
     */
    private fun loadDownloadState(camera: Camera) {
        downloadUseCase.observeDownload(camera)
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(StepStartedConsumer(this, 2))
                .subscribeBy(
                        onError = ErrorLogHandler(this, 0),
                        onSuccess = { state -> FirmwareUpdateEventHandler(this, camera, 3).invoke(state) }
                ).addTo(disposables)
    }

    fun log(message: String, severity: Int, throwable: Throwable?) {
        logError(message, severity, throwable)
    }

    fun logError(message: String, severity: Int, throwable: Throwable?) {
        logger.log(severity, "FirmwareUpdateBottomViewModel", message, throwable)
    }

    fun sendEvent(event: Action) {
        eventRelay.accept(event)
    }

    fun reportFailure(firmware: Camera, error: Throwable, state: UpdateStep) {
        val stepAndVersion =
                mapOf("step" to state.trackingName,
                        "sourceVersion" to firmware.firmwareVersion,
                        "targetVersion" to (lastVersion ?: "unknown"))

        val tracker = analyticsTracker.reporter.value
        // errorType is the LeicaException code name when there is one, else the exception's simple
        // class name. On a key clash stepAndVersion wins, being the right-hand map.
        tracker.sendUpdateFailed(
                firmware.model.name,
                (error as? LeicaException)?.error?.code?.name ?: error.javaClass.simpleName,
                mapOf("errorMessage" to (error.message ?: "")) + stepAndVersion
        )
    }

    /**
     * Subscribes on the io scheduler; emitted states are dropped and errors only logged.
     */
    fun loadFirmwareInfo(camera: Camera) {
        this.downloadUseCase.observeDownload(camera)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(StepStartedConsumer(this, 3))
                .subscribeBy(
                        onError = { error ->
                            logError("Downloading firmware failed with errorId", Log.DEBUG, error)
                            FirmwareUpdateEventHandler(this, camera, 0).invoke(error)
                        },
                        onComplete = { CompletionCallback(this, 0).invoke() },
                        onNext = { state -> FirmwareUpdateEventHandler(this, camera, 4).invoke(state) }
                )
                .addTo(disposables)
    }

    internal fun downloadFirmware(camera: Camera, cellularApproved: Boolean) {

        // Null means no connectivity manager, no capabilities for the active network, or no
        // internet capability. Wifi is tested before cellular, so a network with both counts as
        // Wifi.
        fun extractNetworkState(): Any? {
            val connectivityManager: NetworkCapabilities? =
                    networkState?.let { manager ->
                        manager.getNetworkCapabilities(
                                manager.activeNetwork
                        )
                    }

            return when {
                connectivityManager == null -> null
                !connectivityManager.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_INTERNET) -> null
                connectivityManager.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> WifiConnection
                connectivityManager.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> CellularConnection
                else -> OtherConnection
            }
        }

        val networkState: Any? = extractNetworkState()

        // The local networkState above shadows the property, hence this.
        val repository = this.downloadUseCase
        val firmware = repository.repository.getFirmware(camera.id)
        // Order matters: no cached firmware completes with nothing to do. Without cellular
        // approval, no network fails and cellular fails with size and version for a prompt.
        // Approval skips both checks, and OtherConnection proceeds without it.
        when {
            firmware == null -> {
                Completable.complete()
            }
            !cellularApproved && networkState == null -> {
                Completable.error(
                        NoInternetConnectionError())
            }
            !cellularApproved && networkState == CellularConnection -> {
                Completable.error(
                        MeteredNetworkError(
                                firmware.firmware.fileSizeBytes,
                                repository.state?.versionNumber.orEmpty()
                        )
                )
            }
            else -> {
                // defer starts the download only on subscription, on the io scheduler.
                Completable.defer {
                    repository.service.download(firmware).take(1).ignoreElements()
                }
            }
        }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(StepStartedConsumer(this, 8))
                .subscribeBy(
                        onError = { error -> FirmwareUpdateEventHandler(this, camera, 5).invoke(error) },
                        onComplete = {
                            loadFirmwareInfo(camera)
                        }
                ).addTo(disposables)
    }

    internal fun deleteFirmware(camera: Camera) {
        val repository = downloadUseCase.repository
        val firmware = repository.getFirmware(camera.id)
        (if (firmware == null) Completable.complete() else downloadUseCase.service.deleteFirmware(firmware))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(StepStartedConsumer(this, 0))
                .subscribeBy(
                        onError = { error -> ErrorLogHandler(this, 1).invoke(error) },
                        onComplete = { CompletionCallback(this, 1).invoke() }
                ).addTo(disposables)
    }

    fun startFirmwareTransfer(camera: Camera) {
        // Shows Transferring at once, before the camera reports ready.
        stateRelay.accept(stateRelay.value!!.copy(
                state = Transferring(0, R.string.firmware_update_step_transfer_title)))
        // The connected camera takes the file at once.
        Completable.complete()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(StepStartedConsumer(this, 7))
                .subscribeBy(
                        onComplete = {
                            transferJob = scope.launch {
                                // The install failure is handled in the coroutine, the same way
                                // as the error path below.
                                TransferFirmwareCoroutine(this@FirmwareUpdateViewModel, camera).run()
                            }
                        },
                        onError = { error ->
                            reportFailure(camera, error, UpdateStep.TRANSFER)
                            logError("Transferring firmware to camera failed with error",
                                    Log.DEBUG, error)
                            sendEvent(
                                    ShowDialog(
                                            titleTextResourceId = R.string.firmware_error_transfer_title,
                                            shouldRetry = true,
                                            messageTextResourceId = R.string.firmware_installation_error
                                    )
                            )
                        }
                )
                .addTo(disposables)
    }

    internal fun cancelDownload() {
        // Set before pollJob is cancelled, so a pending Restarting check cannot mark the update
        // complete.
        stateRelay.accept(stateRelay.value!!.copy(
                state = Cancelling))
        pollJob?.cancel()
        // The transfer stops with its coroutine, on the io scheduler.
        Completable.fromAction { transferJob?.cancel() }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(StepStartedConsumer(this, 1))
                .subscribeBy(
                        onError = { error ->
                            logError("Cancelling firmware update failed", Log.DEBUG, error)
                        },
                        onComplete = { CompletionCallback(this, 2).invoke() }
                )
                .addTo(disposables)
    }
}
