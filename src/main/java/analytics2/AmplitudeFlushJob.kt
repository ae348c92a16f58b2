/*
 * Waits for the context build to finish, then launches one FlushBlock for each
 * AmplitudeEventHandler plugin across all timeline mediators, on that handler's scope and
 * dispatcher, without joining them.
 */
package analytics2

import amplitude.AmplitudeContext
import kotlinx.coroutines.launch
import plugins.AmplitudeEventHandler
import plugins.FlushBlock

class AmplitudeFlushJob(private val context: AmplitudeContext) {
    suspend fun flush() {
        this.context.buildDeferred.await()
        val mediators = this.context.timeline.mediators.entries
        for (entry in mediators) {
            entry.value.plugins.forEach {
                // Plugins that are not AmplitudeEventHandler are skipped.
                val handler = it as? AmplitudeEventHandler
                if (handler != null) {
                    handler.amplitude.scope.launch(handler.amplitude.dispatcher, block = FlushBlock(handler))
                }
            }
        }
    }
}
