/*
 * Immutable state of the live view's optical zoom and its menu.
 */
package app.liveview

import app.gallery.ExpansionState
import app.zoom.ZoomSetting

data class LiveViewUiState(
    val opticalZoom: ZoomSetting,
    val opticalZoomMenuExpansionState: ExpansionState
)
