package review

import io.reactivex.rxjava3.core.CompletableEmitter
import timber.log.Timber

class ErrorCallback(
    private val emitter: CompletableEmitter,
    private val kind: Int,
) : (Throwable) -> Unit {

    override fun invoke(
        undeliverableException: Throwable,
    ) {
        // kind 0 forwards silently to tryOnError, 1 logs a rating error then calls onError,
        // anything else logs a migration error then calls tryOnError.
        when (kind) {
            0 -> {
                emitter.tryOnError(undeliverableException)
            }

            1 -> {
                Timber.e(undeliverableException, "RATING Error!")
                emitter.onError(undeliverableException)
            }

            else -> {
                Timber.e("An error occurred during BMS migration:\n$undeliverableException")
                emitter.tryOnError(undeliverableException)
            }
        }
    }
}
