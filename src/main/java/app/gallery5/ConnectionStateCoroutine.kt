/*
 * Runs a tracked media refresh: it marks the start, tracks a start event with no extra data,
 * refreshes media, updates uiState from the result, then launches CameraInfoTrackingCoroutine to
 * report that result.
 */
package app.gallery5

import analytics4.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ConnectionStateCoroutine(val owner: GalleryPresenter) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val galleryPresenter2 = this.owner
        galleryPresenter2.analyticsEvents.markStart()

        val eventForMode = galleryPresenter2.analyticsEvents.startEvent(emptyMap())
        val presenter = galleryPresenter2.analytics as AnalyticsManager
        presenter.track(eventForMode)
        val updateUi = galleryPresenter2.refreshMedia(2)

        if (updateUi.isSuccess) {
            galleryPresenter2.uiState.update { it.copy(false) }
        } else {
            galleryPresenter2.uiState.update { it.copy(false, false) }
        }
        // launch returns at once, so the report runs as a child of scope after uiState has already
        // been updated.
        scope.launch(
            block = CameraInfoTrackingCoroutine(galleryPresenter2, updateUi),
        )
    }
}
