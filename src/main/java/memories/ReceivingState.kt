package memories

import app.camera.dispatch.TransferState2

/**
 * showSheet decides whether updateSheetVisibility shows or hides the bottom sheet.
 */
data class ReceivingState(val step: TransferState2?, val showSheet: Boolean)
