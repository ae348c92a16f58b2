package app.addcamera

import app.permissions.LocationPermission
import app.permissions.PermissionScope

/**
 * Both cases forward only the result to onLocationPermissionResult; the permission argument is
 * ignored.
 */
class AddCameraResultHandler(val flow: BluetoothConnectionPresenter, val caseIndex: Int) : (LocationPermission, PermissionScope) -> Unit {
    override fun invoke(permission: LocationPermission, result: PermissionScope) {
        when (caseIndex) {
            0 -> {
                flow.onLocationPermissionResult(result)
            }
            else -> {
                flow.onLocationPermissionResult(result)
            }
        }
    }
}
