package app.firmwareupdate

import io.reactivex.rxjava3.functions.Predicate as h_2

/**
 * Stateless check; the argument must be a FirmwareUpdateViewState, or the cast throws.
 */
object CanBeClosedPredicate : h_2<Any> {
    override fun test(viewState: Any): Boolean {
        return (viewState as FirmwareUpdateViewState).isFirmwareUpdateComplete
    }
}
