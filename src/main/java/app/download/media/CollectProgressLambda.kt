/*
 * Combines the latest download state of every item still in the manager's items map and passes
 * each combined array to a DownloadStateCollector.
 */
package app.download.media

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combineTransform

internal class CollectProgressLambda(private val manager: MediaDownloadManager) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val itemFlows = buildList {
            for ((id, state) in manager.itemStates) {
                if (manager.items.containsKey(id)) {
                    add(state)
                }
            }
        }.toTypedArray<Flow<DownloadState>>()

        val collector = DownloadStateCollector(manager, 1)
        // Case 0 emits the whole array of states, one entry per item flow, each time any item's
        // state changes.
        val emit = FormatEmitLambda(0)
        combineTransform<DownloadState, Any?>(*itemFlows) { states -> emit(this, states) }
            .collect(collector)
    }
}
