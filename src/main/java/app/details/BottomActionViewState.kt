/*
 * Pairs the bottom bar's progress indicator with its list of gallery actions.
 */
package app.details

import app.gallery.GalleryAction
import app.gallery.ProgressState

data class CameraDetailsBottomActionViewState(
    val progressIndicator: ProgressState,
    val actions: List<GalleryAction>
)
