package app.rx.util

import io.reactivex.rxjava3.core.Observable

/**
 * Hands a subject on as a plain Observable, so subscribers can't push into it.
 */
object ObservableUtils {
    fun <T : Any> wrap(source: Observable<T>, owner: Any): Observable<T> = source.hide()
}
