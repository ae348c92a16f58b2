package app.rx

import app.camera.state.DateTimeSync
import app.camera.state.SelectionType
import app.pipeline.ProprietaryConnector
import io.reactivex.rxjava3.functions.Action

/** Reports a step of the date and time sync on the connector's connect stream. */
class SubjectAction(
    private val kind: Int,
    private val connector: ProprietaryConnector,
    private val step: SelectionType,
) : Action {
    override fun run() {
        connector.disconnectSubject.onNext(DateTimeSync(step))
    }
}
