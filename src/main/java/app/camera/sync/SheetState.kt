package app.camera.sync

/**
 * Where the information sheet under a media page stands.
 */
enum class SheetState {
    COLLAPSED,
    DRAGGING,
    EXPANDED,
}
