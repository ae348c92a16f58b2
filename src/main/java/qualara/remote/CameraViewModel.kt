package qualara.remote

import android.graphics.BitmapFactory
import androidx.lifecycle.viewModelScope
import app.qualara.DeviceStateRequest
import app.lifecycle2.EventLog
import app.lifecycle2.StateViewModel
import app.util.media.BitmapUtils
import analytics4.AnalyticsTracker
import com.evrerex.oneleicaapp.R
import imaging.CameraConnection
import imaging.CameraInfoReader
import imaging.CaptureImageAction
import imaging.LiveViewAction
import imaging.PrintImageAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.collections.immutable.persistentListOf
import model.CameraSettings
import timber.log.Timber
import ui.cameraheader.BatteryState

/**
 * The initial state has zero films and shutter mode R.string.live_view_mode_photo, which CameraStateSync treats as
 * capture without a countdown.
 */
class CameraViewModel(
    val cameraRepository: DeviceStateRequest,
    val connectUseCase: LiveViewAction,
    val disconnectUseCase: CameraInfoReader,
    val captureUseCase: CameraConnection,
    val saveUseCase: CaptureImageAction,
    val settingsUseCase: PrintImageAction,
    val eventTracker: BitmapUtils,
    val analyticsSink: AnalyticsTracker,
    val navigator: EventLog
) : StateViewModel<RemoteUiState>(
    RemoteUiState(
        BatteryState(-1, false),
        remainingFilms = 0,
        liveViewState = LiveViewState(
            shutterMode = R.string.live_view_mode_photo,
            flashOption = FlashOption.Off,
            selfTimerOption = SelfTimerOption.TwoSeconds
        ),
        printViewState = AuthorizationRequest,
        bottomSheetState = IdleState.instance,
        events = persistentListOf()
    )
) {
    init {
        // Startup runs in viewModelScope, so clearing the view model cancels it. This coroutine
        // stays active while the preview flow is being collected.
        viewModelScope.launch(Dispatchers.Default) {
            CameraStartup(this@CameraViewModel).run()
        }
    }

    suspend fun observeConnection() {
        val rawResult = connectUseCase()
        // A failed open is logged; only a successful result is collected.
        rawResult.exceptionOrNull()?.let { err -> Timber.e(err, "Connecting to the camera failed.") }
        if (rawResult.isSuccess) {
            val flow = rawResult.getOrThrow()
            // catch swallows upstream errors, so collection ends quietly instead of failing the
            // startup coroutine.
            flow.catch { }.collect { frame ->
                // Each frame shows turned upright (none while the camera sends no image), with
                // the camera's flash mode.
                frame as CameraSettings
                val bytes = frame.imageData.bytes
                val image = if (bytes.isEmpty()) null else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                // A print under way takes its progress from the camera's state.
                updateState {
                    val print = it.printViewState
                    it.copy(liveViewState = it.liveViewState.copy(
                        remoteImage = image?.let { decoded -> BitmapUtils.rotateBitmap(decoded, 90) },
                        flashOption = FlashOption.entries[frame.flashMode.ordinal],
                    ), printViewState = if (print is Print) print.copy(printProgress = frame.uploadProgress.toFloat()) else print)
                }
            }
        }
    }

    suspend fun captureImage() {
        // The shutter is disabled while the shot is taken. On failure the error is logged and the
        // shutter is enabled again.
        updateState { it.copy(liveViewState = it.liveViewState.copy(isShutterEnabled = false)) }
        val result = saveUseCase()
        result.exceptionOrNull()?.let { err ->
            Timber.e(err, "Capturing an image failed.")
            updateState { it.copy(liveViewState = it.liveViewState.copy(isShutterEnabled = true)) }
        }
        if (result.isSuccess) {
            val bmp = result.getOrThrow()
            updateState(BitmapTransform(bmp, 1))
        }
    }

    /** Prints the shot the preview shows: the print state shows at once, the print runs on IO. */
    fun onPrintClicked() {
        val bitmap = (state.value.printViewState as Preview).image
        updateState(BitmapTransform(bitmap, 0))
        viewModelScope.launch(Dispatchers.IO) { CaptureResultHandler(this@CameraViewModel, bitmap).handle() }
    }

    suspend fun handleSettings() {
        val result = cameraRepository.requestState()
        result.exceptionOrNull()?.let { err -> Timber.e(err, "Requesting the camera state failed.") }
        if (result.isSuccess) {
            val cameraState = result.getOrThrow()
            updateState { it.copy(batteryState = BatteryState(cameraState.batteryLevel, false), remainingFilms = cameraState.remainingFilms) }
            // A camera that already reports zero films raises the out-of-film event at startup,
            // the same event raised after the last print.
            if (cameraState.remainingFilms == 0) {
                updateState { it.copy(events = it.events.add(OutOfFilmEvent)) }
            }
        }
    }
}
