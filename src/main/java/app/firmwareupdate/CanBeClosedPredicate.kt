/*
 * Lets a stream pass only view states whose firmware update is complete.
 */
package app.firmwareupdate

import io.reactivex.rxjava3.functions.Predicate

object CanBeClosedPredicate : Predicate<Any> {
    override fun test(viewState: Any): Boolean {
        return (viewState as FirmwareUpdateViewState).isFirmwareUpdateComplete
    }
}
