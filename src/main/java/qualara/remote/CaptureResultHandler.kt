package qualara.remote

import android.graphics.Bitmap
import analyticsevents.PrintAnalytics
import com.evrerex.sdk.qualara.model.QualaraException
import com.evrerex.sdk.qualara.model.InternalErrorChecks
import app.lambdas.DispatchingLambda
import liveview.PrintResultUpdate

class CaptureResultHandler(
    private val model: CameraViewModel,
    private val bitmap: Bitmap,
) {
    suspend fun handle() {
        var result: Result<Unit> = model.settingsUseCase.printImage()
        // Known internal camera errors count as a successful print.
        result.exceptionOrNull()?.let { err ->
            result = try {
                if (err is QualaraException && InternalErrorChecks.isKnownInternalError(err)) {
                    Result.success(Unit)
                } else {
                    // Any other error is rethrown and caught straight back, so result stays a
                    // failure carrying that error.
                    throw err
                }
            } catch (capturedException: Throwable) {
                Result.failure(capturedException)
            }
        }
        result.exceptionOrNull()?.let { err ->
            model.updateState(DispatchingLambda(29, model))
            model.analyticsSink.logEvent(PrintAnalytics.events.printFailed(err, PrintAnalytics.defaultProperties))
        }
        if (result.isSuccess) {
            result.getOrThrow()
            // Counted from the current state. With 1 film left, remaining becomes 0, so the
            // out-of-film event follows the print update.
            val remaining = model.store.stateFlow.value.remainingFilms - 1
            val isLastFilm = remaining == 0
            model.updateState(PrintResultUpdate(bitmap, isLastFilm, remaining, 1))
            if (isLastFilm) {
                model.updateState(DispatchingLambda(27, OutOfFilmEvent.instance))
            }
            model.analyticsSink.logEvent(PrintAnalytics.events.printSucceeded(PrintAnalytics.defaultProperties))
        }
    }
}
