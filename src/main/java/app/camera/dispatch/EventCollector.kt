package app.camera.dispatch

import app.scaffold.ScaffoldCallback
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import kotlinx.coroutines.flow.FlowCollector
import scaffold.InvalidState
import scaffold.PrimaryBackState
import scaffold.SafeAreaState

/**
 * Collects a screen's events; kind picks the screen and owner is the one that handles them.
 * Kind 5 is the home screen (ScaffoldActivity): back, the end of the intro, the safe area.
 */
class EventCollector(private val kind: Int, private val owner: Any) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            5 -> {
                val activity = owner as ScaffoldActivity
                when (value) {
                    PrimaryBackState -> ScaffoldCallback(activity, 0).invoke(null)
                    is InvalidState -> ScaffoldCallback(activity, 2).invoke(value.launchType)
                    // The sheet keeps clear of the system bar at the bottom.
                    is SafeAreaState -> activity.pendingSheetState = value.area.bottom
                }
            }
            else -> throw IllegalArgumentException("No event collector of kind $kind")
        }
    }
}
