package memories

import app.camera.dispatch.ReceivingStep

/**
 * showSheet decides whether updateSheetVisibility shows or hides the bottom sheet.
 */
data class ReceivingState(val step: ReceivingStep, val showSheet: Boolean)
