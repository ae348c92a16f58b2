package app.camera.layout

/** Runs the catalog sync, ignoring its result, and then notifies [callback]. */
internal suspend fun LeicaLooksCatalogViewModel.refreshCatalog(
    callback: CatalogRefreshCallback,
) {
    // If sync throws, callback is never invoked.
    lookSync.sync()
    callback.invoke()
}
