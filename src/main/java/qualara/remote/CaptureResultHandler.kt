/*
 * Runs a print of the shown bitmap, then sets the UI and analytics from its outcome. The print
 * flow is collected inside mapCatching, so an error from starting or collecting it becomes a
 * failure. Known internal camera errors are then turned into success. A failure restores the
 * preview and logs printFailed. A success counts one film down and logs printSucceeded.
 */
package qualara.remote

import android.graphics.Bitmap
import analyticsevents.PrintAnalytics
import com.evrerex.sdk.qualara.model.QualaraException
import com.evrerex.sdk.qualara.model.InternalErrorChecks
import kotlinx.coroutines.flow.collect

class CaptureResultHandler(
    private val model: CameraViewModel,
    private val bitmap: Bitmap,
) {
    suspend fun handle() {
        var result: Result<Unit> = model.settingsUseCase().mapCatching { it.collect() }
        // Known internal camera errors count as a successful print.
        result.exceptionOrNull()?.let { err ->
            result = try {
                if (err is QualaraException && InternalErrorChecks.isKnownInternalError(err)) {
                    Result.success(Unit)
                } else {
                    // This rethrow is caught just below, so the original error is kept as the
                    // failure.
                    throw err
                }
            } catch (capturedException: Throwable) {
                Result.failure(capturedException)
            }
        }
        result.exceptionOrNull()?.let { err ->
            model.updateState { it.copy(printViewState = Preview(bitmap, it.remainingFilms > 0)) }
            model.analyticsSink.logEvent(PrintAnalytics.events.printFailed(err, PrintAnalytics.defaultProperties))
        }
        if (result.isSuccess) {
            result.getOrThrow()
            // The count comes from the current state. For example, 1 remaining becomes 0, so the
            // preview's flag is false and an OutOfFilmEvent is added.
            val remaining = model.state.value.remainingFilms - 1
            val isLastFilm = remaining == 0
            model.updateState { it.copy(remainingFilms = remaining, printViewState = Preview(bitmap, !isLastFilm)) }
            if (isLastFilm) {
                model.updateState { it.copy(events = it.events.add(OutOfFilmEvent)) }
            }
            model.analyticsSink.logEvent(PrintAnalytics.events.printSucceeded(PrintAnalytics.defaultProperties))
        }
    }
}
