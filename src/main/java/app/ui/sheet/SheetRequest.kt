package app.ui.sheet

import app.camera.sync.SheetState

/**
 * A media page asking its screen to move the information sheet.
 */
data class SheetRequest(val state: SheetState)
