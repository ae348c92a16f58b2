package app.connection

import Dd.h_2
import com.evrerex.connection.ConnectionProcessState

object SdkConnectionPredicate : h_2<Any> {

    /**
     * Matches success and failure alike; a non-ConnectionProcessState argument throws
     * ClassCastException.
     */
    override fun test(
        state: Any,
    ): Boolean = when (state as ConnectionProcessState) {
        is ConnectionProcessState.ConnectedToSdk -> true
        is ConnectionProcessState.ConnectionFailed -> true
        else -> false
    }
}
