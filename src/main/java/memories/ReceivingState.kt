/*
 * Holds the current transfer step, which may be null, and whether the receiving sheet should show.
 */
package memories

import app.camera.dispatch.TransferEffect

data class ReceivingState(val step: TransferEffect?, val showSheet: Boolean)
