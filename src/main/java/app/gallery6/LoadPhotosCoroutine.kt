/*
 * Collects the presenter's media filter progress flow into a PresenterCollector, suspending until
 * that flow completes or the scope is cancelled.
 */
package app.gallery6

import app.flow.PresenterCollector
import kotlinx.coroutines.CoroutineScope

class LoadPhotosCoroutine(
    private val presenter: GallerySelectionPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val flow = presenter.mediaFilter.progress
        flow.collect(PresenterCollector(28, presenter))
    }
}
