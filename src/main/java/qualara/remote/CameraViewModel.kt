package qualara.remote

import androidx.lifecycle.viewModelScope
import app.qualara.DeviceStateRequest
import app.lifecycle2.EventLog
import app.lifecycle2.ObjectWrapper
import app.util.media.BitmapUtils
import analytics4.AnalyticsTracker
import camerainfo.CameraInfoUpdate
import app.lambdas.DispatchingLambda
import imaging.CameraConnection
import imaging.CameraInfoReader
import imaging.CaptureImageAction
import imaging.LiveViewAction
import imaging.PrintImageAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import preview.PreviewEventCollector
import app.gallery5.MultiFunction1
import status.StatusInfo
import timber.log.Timber
import uievents.UiEvents

/**
 * The initial state has zero films and shutter mode 2132018301, which CameraStateSync treats as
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
) : ObjectWrapper<RemoteUiState>(
    RemoteUiState(
        StatusInfo(-1, false),
        remainingFilms = 0,
        liveViewState = LiveViewState(
            shutterMode = 2132018301,
            flashOption = FlashOption.Off,
            interactiveButtonsMode = SelfTimerOption.TwoSeconds
        ),
        printViewState = AuthorizationRequest.instance,
        bottomSheetState = IdleState.instance,
        events = UiEvents.empty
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
        val rawResult = connectUseCase.openLiveView()
        // A failed open is not reported; only a successful result is collected.
        rawResult.exceptionOrNull()
        if (rawResult.isSuccess) {
            val flow = rawResult.getOrThrow()
            // catch swallows upstream errors, so collection ends quietly instead of failing the
            // startup coroutine.
            flow.catch { }.collect(PreviewEventCollector(3, this))
        }
    }

    suspend fun captureImage() {
        // Update 14 is applied before capture. On failure the error is logged and update 15
        // replaces the preview.
        updateState(MultiFunction1(14))
        val result = saveUseCase.capture()
        result.exceptionOrNull()?.let { err ->
            Timber.e(err, "Capturing an image failed.")
            updateState(MultiFunction1(15))
        }
        if (result.isSuccess) {
            val bmp = result.getOrThrow()
            updateState(BitmapTransform(bmp, 1))
        }
    }

    suspend fun handleSettings() {
        val result = cameraRepository.requestState()
        result.exceptionOrNull()
        if (result.isSuccess) {
            val cameraState = result.getOrThrow()
            updateState(CameraInfoUpdate(cameraState, 1))
            // A camera that already reports zero films raises the out-of-film event at startup,
            // the same event raised after the last print.
            if (cameraState.remainingFilms == 0) {
                updateState(DispatchingLambda(27, OutOfFilmEvent.instance))
            }
        }
    }
}
