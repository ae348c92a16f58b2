package app.camera.dispatch

import app.scaffold.ScaffoldView
import app.scaffold.SheetState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects a screen's events; kind picks the screen and owner is the one that handles them.
 * Kind 5 is the home screen: its view carries out back, the end of the intro and the safe area.
 */
class EventCollector(private val kind: Int, private val owner: Any) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            5 -> (owner as ScaffoldView).onScaffoldEvent(value as SheetState)
            else -> throw IllegalArgumentException("No event collector of kind $kind")
        }
    }
}
