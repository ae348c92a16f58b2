package app.pipeline

import app.camera.state.ConnectionState
import app.log.log
import io.reactivex.rxjava3.functions.Consumer

/** Logs each step of the connect stream, and whether the connection is kept alive. */
class SessionStateHandler(
    private val keepAlive: Boolean,
    private val connector: ProprietaryConnector,
    private val kind: Int,
) : Consumer<ConnectionState> {
    override fun accept(state: ConnectionState) {
        connector.logger.log("ProprietaryConnector", "Connect state: $state (keep alive: $keepAlive)")
    }
}
