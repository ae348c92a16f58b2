package app.pairing

import app.camera.state.BluetoothCamera
import app.log.log
import app.pipeline.ProprietaryConnector

/** The pairing chain's result: the pairing with [camera] is done and its stream ends. */
class SubscriptionHelper(
    private val kind: Int,
    private val connector: ProprietaryConnector,
    private val camera: BluetoothCamera,
    private val keepAlive: Boolean,
) : (Any) -> Unit {
    override fun invoke(result: Any) {
        connector.logger.log("ProprietaryConnector", "Paired with ${camera.name} (keep alive: $keepAlive)")
        connector.connectSubject.onComplete()
    }
}
