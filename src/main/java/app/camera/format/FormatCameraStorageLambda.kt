/*
 * Formats one camera storage through the connection's media service, moving the view model's state
 * from Formatting to Success or Failure and logging timed analytics events for the start and the
 * outcome. The attribute map is stored in StorageFormattingEvents.value before the start event.
 * Both outcome events read it back from there, so that shared value must not change while
 * formatting runs.
 */
package app.camera.format

import app.settings.CameraEvent
import camera.StorageFormattingEvents
import net.grandcentrix.libleica.CameraStorage
import timber.log.Timber

class FormatCameraStorageLambda(
    private val viewModel: FormatStorageViewModel,
    private val option: StorageOption,
) {
    suspend operator fun invoke() {
        val mediaService = viewModel.connection.connectionService?.mediaService
        // Without a media service nothing is formatted or logged, and the view model only receives
        // NotConnected.
        if (mediaService == null) {
            viewModel.sendAction(CameraEvent.NotConnected)
            return
        }

        viewModel.setState(Formatting)
        val storage: CameraStorage = option.storage
        val model = viewModel.connection.getSession()?.model
        val timer = StorageFormattingEvents.storageFormatting
        timer.reset()
        val analyticsMap = buildMap<String, Any?> {
            // storageType is null for any storage other than SD_CARD or INTERNAL, and cameraName
            // is left out when there is no session model.
            val storageType: String? = when (storage) {
                CameraStorage.SD_CARD -> "SD"
                CameraStorage.INTERNAL -> "Internal"
                else -> null
            }
            put("storageType", storageType)
            if (model != null) {
                put("cameraName", model.name)
            }
        }
        StorageFormattingEvents.value = analyticsMap
        viewModel.analytics.logEvent(timer.start(analyticsMap as Map<String, Any>))

        val formatResult: Result<Unit> = viewModel.formatAsync(mediaService, option.storage)
        val failure: Throwable? = formatResult.exceptionOrNull()
        // Only one of this block and the next runs, since a Result is either a failure or a
        // success, and each ends with finish.
        if (failure != null) {
            Timber.e(failure, "Failed formatting")
            viewModel.analytics.logEvent(
                timer.failWithError(failure, StorageFormattingEvents.value as Map<String, Any>)
            )
            viewModel.setState(Failure(option))
            viewModel.finish()
        }

        if (formatResult.isSuccess) {
            viewModel.analytics.logEvent(
                timer.succeed(StorageFormattingEvents.value as Map<String, Any>)
            )
            viewModel.setState(Success(option))
            viewModel.finish()
        }
    }
}
