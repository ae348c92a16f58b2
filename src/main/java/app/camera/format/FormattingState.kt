/*
 * Pairs the current transfer step with whether the sheet is shown.
 */
package app.camera.format

import app.camera.dispatch.TransferStep

data class FormattingState(
    val step: TransferStep,
    val showSheet: Boolean
)
