/*
 * Holds the view state of the denied-permission screen and the action that requests permissions
 * again.
 */
package app.ble

import app.addcamera.BleStateAction
import app.connection.ui.PermissionDeniedViewState

internal data class BlePermissionDenied(
    val onRequestPermissionsClicked: BleStateAction,
    val viewState: PermissionDeniedViewState,
) : ScreenState()
