package app.camera.layout

import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take
import app.sync2.LeicaLookRepository

/** Publishes the given items to the UI state, then collects the first catalog emitted by [source]. */
internal suspend fun LeicaLooksCatalogViewModel.loadCatalog(
    source: LeicaLookRepository,
    items: List<*>,
) {
    // Cameras are published before collecting, so they appear even if loading looks fails.
    onUiState { it.copy(supportedCameras = items.toImmutableList()) }
    // take(1) stops after the first catalog; catch sees upstream errors, not ones from
    // handleEvent.
    source.getMyLooks()
        .take(1)
        .catch { onLooksError(it) }
        .collect { event -> handleEvent(event) }
}
