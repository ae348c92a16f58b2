/*
 * Publishes a read revision as a state, on the disconnect subject in mode 0 and on the connect
 * subject otherwise.
 */
package app.pipeline

import app.camera.state.StateReadFirmwareVersion
import app.camera.state.StateReadRevision
import io.reactivex.rxjava3.functions.Consumer

class RevisionConsumer(
    private val connector: ProprietaryConnector,
    private val mode: Int,
) : Consumer<String> {
    /**
     * An empty string, which the read chain returns when the read fails, becomes null; "A12" stays
     * "A12".
     */
    override fun accept(revision: String) {
        when (mode) {
            0 -> connector.disconnectSubject.onNext(
                StateReadFirmwareVersion(revision.takeIf { it.isNotEmpty() })
            )
            else -> connector.connectSubject.onNext(
                StateReadRevision(revision.takeIf { it.isNotEmpty() })
            )
        }
    }
}
