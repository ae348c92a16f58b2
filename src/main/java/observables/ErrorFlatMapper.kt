package observables

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import logging.AppLogger

/**
 * The items of source; an error is logged and ends the stream quietly instead of reaching the
 * subscriber.
 */
class ErrorFlatMapper(private val source: Observable<*>, private val kind: Int) : Observable<Any>() {
    override fun subscribeActual(observer: Observer<in Any>) {
        source.map { it as Any }
            .onErrorResumeNext { error: Throwable ->
                AppLogger.logError(error)
                Observable.empty()
            }
            .subscribe(observer)
    }
}
