/*
 * Calls one of two SheetState members, chosen by state.showAlbumSelector.
 */
package app.albums

suspend fun ScrollEffect(
    state: GalleryUiState,
    scrollState: SheetState,
) {
    when (state.showAlbumSelector) {
        true -> scrollState.e()
        false -> scrollState.c()
    }
}
