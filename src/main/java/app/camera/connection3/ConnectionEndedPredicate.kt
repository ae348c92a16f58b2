/*
 * Treats a connection process as ended when its state is ConnectionFailed or ConnectedToWifi;
 * every other state tests false.
 */
package app.camera.connection3

import com.evrerex.connection.ConnectionProcessState
import io.reactivex.rxjava3.functions.Predicate

object ConnectionEndedPredicate : Predicate<ConnectionProcessState> {

    override fun test(state: ConnectionProcessState): Boolean {
        return state is ConnectionProcessState.ConnectionFailed || state is ConnectionProcessState.ConnectedToWifi
    }
}
