package streams

import io.reactivex.rxjava3.core.Observable

/**
 * A screen's stream of events.
 */
typealias EventStream = Observable<Any>
