/*
 * Passes only ConnectedToSdk and ConnectionFailed states, so a stream can wait for either outcome;
 * any input that is not a ConnectionProcessState throws ClassCastException.
 */
package app.connection

import io.reactivex.rxjava3.functions.Predicate
import com.evrerex.connection.ConnectionProcessState

object SdkConnectionPredicate : Predicate<Any> {

    override fun test(
        state: Any,
    ): Boolean = when (state as ConnectionProcessState) {
        is ConnectionProcessState.ConnectedToSdk -> true
        is ConnectionProcessState.ConnectionFailed -> true
        else -> false
    }
}
