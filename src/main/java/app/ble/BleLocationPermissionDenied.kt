/*
 * Holds the view state of the denied location-permission screen and the action that requests
 * permissions again.
 */
package app.ble

import app.addcamera.BleStateAction
import app.connection.ui.PermissionViewState

internal data class BleLocationPermissionDenied(
    val onRequestPermissionsClicked: BleStateAction,
    val viewState: PermissionViewState,
) : ScreenState()
