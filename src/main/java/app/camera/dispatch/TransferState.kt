/*
 * Holds the current transfer step together with whether the transfer sheet is shown.
 */
package app.camera.dispatch

data class TransferState(
    val step: TransferStep,
    val showTransferSheet: Boolean
)
