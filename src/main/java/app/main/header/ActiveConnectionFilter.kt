/*
 * Combines the latest values of two connection sources into one flag, true when either of them is
 * a ConnectedState.
 */
package app.main.header

import app.camera.status.ConnectedState
import io.reactivex.rxjava3.functions.BiFunction

internal object ActiveConnectionFilter : BiFunction<Any, Any, Boolean> {
    override fun apply(
        classicActiveConnection: Any,
        qualaraActiveConnection: Any
    ): Boolean {
        return classicActiveConnection is ConnectedState || qualaraActiveConnection is ConnectedState
    }
}
