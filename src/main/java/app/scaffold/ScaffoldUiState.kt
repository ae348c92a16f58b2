/*
 * Immutable home screen state: the connected-camera header and whether the pairing popup shows.
 */
package app.scaffold

import ui.cameraheader.ConnectedCameraHeaderState

data class ScaffoldUiState(
    val connectedCameraHeader: ConnectedCameraHeaderState,
    val showPairingPopup: Boolean
)
