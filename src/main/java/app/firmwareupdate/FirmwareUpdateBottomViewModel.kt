package app.firmwareupdate

import android.net.NetworkCapabilities
import android.util.Log
import app.firmware.CameraEventTracker
import app.firmware.CameraLogger
import app.lifecycle2.EventLog
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import com.evrerex.firmwareupdate.MeteredNetworkError
import com.evrerex.firmwareupdate.NoInternetConnectionError
import events.Action
import events.ShowDialog
import firmware.Camera
import firmware2.AlbumHolder
import firmware2.DbRecordHolder
import firmware2.DetailHolder
import firmware2.DownloadStateMapper
import firmware2.FileHolder
import firmware2.FirmwareInstaller
import firmware2.RaRecordHolder
import firmware2.ShareHolder
import firmware2.TagHolder
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.grandcentrix.leicasdk.LeicaException
import network.CellularConnection
import network.OtherConnection
import network.WifiConnection
import repository.ReadyStatusFilter
import repository.StatusMapper
import request.FirmwareStatusRequest
import util.observeStatus
import java.util.concurrent.TimeUnit

class FirmwareUpdateBottomViewModel(
        val fetchUseCase: FileHolder,
        val downloadUseCase: ShareHolder,
        val networkState: DetailHolder,
        val cameraInfo: TagHolder,
        val transferUseCase: FirmwareInstaller,
        val cameraSession: AlbumHolder,
        val firmwareStore: RaRecordHolder,
        val downloadStep: DbRecordHolder,
        val logger: CameraLogger,
        val analyticsTracker: CameraEventTracker,
        eventLog: EventLog
) {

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
                    UpdateState.Idle,
                    false,
                    true
            ))

    /**
     * Events reach only current subscribers; nothing is buffered for later ones.
     */
    val eventRelay: PublishRelay<Action> = PublishRelay.create()

    // Maps a percentage onto the given part of the overall progress bar
    internal fun scaleProgress(progress: Int, range: IntRange): Int {
        // Example: progress 50 in 20..80 is 0.5 * 60 + 20 = 50. Fractions are truncated toward
        // zero, and 100 maps to range.last.
        return (progress.toDouble() / 100 * (range.last - range.first) + range.first).toInt()
    }

    fun logError(message: String, severity: Int, throwable: Throwable?) {
        logger.log(severity, "FirmwareUpdateBottomViewModel", message, throwable)
    }

    fun sendEvent(event: Action) {
        eventRelay.accept(event)
    }

    fun reportFailure(firmware: Camera, error: Throwable, state: WarningType) {
        val stepAndVersion =
                mapOf("step" to state.trackingName,
                        "sourceVersion" to firmware.firmwareVersion,
                        "targetVersion" to (lastVersion ?: "unknown"))

        val tracker = analyticsTracker.tracker.value
        // errorType is the LeicaException code name when there is one, else the exception's simple
        // class name. On a key clash stepAndVersion wins, being the right-hand map.
        tracker.sendUpdateFailed(
                cameraName = firmware.model.name,
                errorType = (error as? LeicaException)?.error?.code?.name ?: error.javaClass.simpleName,
                properties = mapOf("errorMessage" to (error.message ?: "")) + stepAndVersion
        )
    }

    /**
     * Subscribes on the io scheduler; emitted states are dropped and errors only logged.
     */
    fun loadFirmwareInfo(camera: Camera) {
        this.downloadUseCase.repository.observeFirmware(camera)
                .map(DownloadStateMapper)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { }
                .subscribeBy(
                        onError = { error ->
                            logError("Downloading firmware failed with errorId", Log.DEBUG, error)
                        },
                        onComplete = { },
                        onNext = { }
                )
                .addTo(disposables)
    }

    private fun downloadFirmware(camera: Camera, cellularApproved: Boolean) {

        // Null means no connectivity manager, no capabilities for the active network, or no
        // internet capability. Wifi is tested before cellular, so a network with both counts as
        // Wifi.
        fun extractNetworkState(): Any? {
            val connectivityManager: NetworkCapabilities? =
                    networkState.networkMonitor.connectivityManager?.let { manager ->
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
        val repository = this.networkState.repository
        val firmware = repository.firmwareCache.find(camera.id)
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
                                repository.firmwareInfo?.version
                        )
                )
            }
            else -> {
                // defer starts the download only on subscription, on the io scheduler.
                Completable.defer {
                    repository.download(firmware)
                }
            }
        }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { }
                .subscribeBy(
                        onError = { },
                        onComplete = {
                            loadFirmwareInfo(camera)
                        }
                ).addTo(disposables)
    }

    internal fun deleteFirmware(camera: Camera) {
        val repository = firmwareStore.repository
        val firmware = repository.firmwareCache.find(camera.id)
        (if (firmware == null) Completable.complete() else repository.downloader.deleteFirmware(firmware))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { }
                .subscribeBy(
                        onError = { },
                        onComplete = { }
                ).addTo(disposables)
    }

    fun startFirmwareTransfer(camera: Camera) {
        // Shows Transferring at once, before the camera reports ready.
        stateRelay.accept(stateRelay.value!!.copy(
                state = UpdateState.Transferring))
        observeStatus(cameraInfo.statusRepository.service, FirmwareStatusRequest(camera.id, true))
                .map(StatusMapper)
                .filter(ReadyStatusFilter)
                .doOnSubscribe { }
                .debounce(50L, TimeUnit.MILLISECONDS, Schedulers.computation())
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { }
                .subscribeBy(
                        onSuccess = {
                            transferJob = scope.launch {
                                // The install runs only after the first ready status; the error
                                // path below matches the install failure in the coroutine.
                                TransferFirmwareCoroutine(this@FirmwareUpdateBottomViewModel, camera).run()
                            }
                        },
                        onError = { error ->
                            reportFailure(camera, error, WarningType.TRANSFER)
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

    private fun cancelDownload() {
        // Set before pollJob is cancelled, so a pending Restarting check cannot mark the update
        // complete.
        stateRelay.accept(stateRelay.value!!.copy(
                state = UpdateState.Cancelling))
        pollJob?.cancel()
        val connection = cameraSession.repository.connection
        // defer calls cancelFirmwareUpdate only on subscription, on the io scheduler.
        Completable.defer { connection.cancelFirmwareUpdate() }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { }
                .subscribeBy(
                        onError = { error ->
                            logError("Cancelling firmware update failed", Log.DEBUG, error)
                        },
                        onComplete = { }
                )
                .addTo(disposables)
    }
}
