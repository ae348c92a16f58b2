package app.camera.format

import app.settings.CameraEvent
import app.settings.events.EventUpdate
import camera.StorageFormattingEvents
import app.util.toCamera
import app.util2.cameraProperties
import net.grandcentrix.libleica.CameraStorage
import timber.log.Timber

class FormatCameraStorageLambda(
    private val viewModel: FormatStorageViewModel,
    private val option: StorageOption,
) {
    suspend operator fun invoke() {
        val mediaService = viewModel.connection.connectionService?.mediaService
        // Without a media service nothing is formatted. A not-connected event is sent, and the
        // state and analytics stay unchanged.
        if (mediaService == null) {
            viewModel.sendAction(EventUpdate(10, CameraEvent.NotConnected))
            return
        }

        viewModel.setState(Formatting)
        val storage: CameraStorage = option.storage
        val model = viewModel.connection.state()?.cameraModel()
        // The timer and properties are shared, so the later success or error event reuses the
        // properties logged at start.
        val timer = StorageFormattingEvents.timer
        timer.start()
        val analyticsMap = buildMap<String, Any?> {
            // Storage kinds other than SD and internal are logged with a null storageType.
            val storageType: String? = when (storage) {
                CameraStorage.STORAGE_SD -> "SD"
                CameraStorage.STORAGE_INTERNAL -> "Internal"
                else -> null
            }
            put("storageType", storageType)
            if (model != null) {
                putAll(cameraProperties(model.toCamera()))
            }
        }
        StorageFormattingEvents.properties = analyticsMap
        viewModel.analytics.logEvent(timer.startEvent(analyticsMap))

        val formatResult: Result<Unit> = viewModel.formatAsync(mediaService, option.storage)
        val failure: Throwable? = formatResult.exceptionOrNull()
        // Failure and success exclude each other, so exactly one of these two blocks runs, and
        // both end by calling finish.
        if (failure != null) {
            Timber.e(failure, "Failed formatting")
            viewModel.analytics.logEvent(
                StorageFormattingEvents.timer.errorEvent(failure, StorageFormattingEvents.properties)
            )
            viewModel.setState(Failure(option))
            viewModel.finish()
        }

        if (formatResult.isSuccess) {
            viewModel.analytics.logEvent(
                StorageFormattingEvents.timer.successEvent(StorageFormattingEvents.properties)
            )
            viewModel.setState(Success(option))
            viewModel.finish()
        }
    }
}
