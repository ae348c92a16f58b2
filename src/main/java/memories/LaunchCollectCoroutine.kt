/*
 * Suspending block that watches the pager through a snapshot flow and hands each emission to a
 * collector that calls onPageChanged.
 */
package memories

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import app.camera.dispatch.StateGetter
import kotlinx.coroutines.CoroutineScope
import screens.PageChangeCollector

internal class LaunchCollectCoroutine(
    private val pagerState: PagerState,
    private val onPageChanged: (Int) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val pageFlow = snapshotFlow(StateGetter(pagerState, 2))
        val pageChangeCollector =
            PageChangeCollector(onPageChanged, 1)
        // A snapshot flow never completes on its own, so this suspends until the calling coroutine
        // is cancelled.
        pageFlow.collect(pageChangeCollector)
    }
}
