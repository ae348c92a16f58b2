package app.camera.layout

import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toPersistentSet
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take
import app.sync2.LeicaLookRepository
import app.sync2.LookFlowResult
import timber.log.Timber

/** Publishes the given items to the UI state, then collects the first catalog emitted by [source]. */
internal suspend fun LeicaLooksCatalogViewModel.loadCatalog(
    source: LeicaLookRepository,
    items: List<*>,
) {
    // Cameras are published before collecting, so they appear even if loading looks fails.
    updateState { it.copy(supportedCameras = items.toImmutableList()) }
    // take(1) stops after the first catalog; catch sees upstream errors, not ones from
    // handleEvent.
    source.lookFlow()
        .take(1)
        .catch { onLooksError(it) }
        .collect { event -> handleEvent(event) }
}

internal fun LeicaLooksCatalogViewModel.handleEvent(event: LookFlowResult) = refreshLooks()

/** Marks as new the catalog's Looks that the user has not seen yet. */
fun LeicaLooksCatalogViewModel.refreshLooks() {
    val seen = settings.featureSet()
    updateState { state -> state.copy(newLooks = state.looks.filter { it.id !in seen }.toPersistentSet()) }
}

internal fun LeicaLooksCatalogViewModel.onLooksError(error: Throwable) = Timber.e(error, "Could not load the Looks catalog")
