package rx

import io.reactivex.rxjava3.core.Completable
import timber.log.Timber

/**
 * Subscribes and keeps no handle; a failure is only logged.
 */
fun subscribeAndForget(completable: Completable) {
    completable.subscribe({}, { Timber.e(it) })
}
