package resources

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import logging.AppLogger

object RxUtils {
    /** Runs the completable for its effect; a failure is logged, not thrown. */
    @JvmStatic
    fun subscribeSafely(completable: Completable): Disposable =
        completable.subscribe({}, { AppLogger.logError(it) })
}
