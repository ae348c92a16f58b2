package app.camera.layout

/** Runs the catalog sync, ignoring its result, and then notifies [callback]. */
internal suspend fun LeicaLooksCatalogViewModel.refreshCatalog(
    callback: () -> Any?,
) {
    // If sync throws, callback is never invoked.
    safeCollector.collectSafely()
    callback.invoke()
}
