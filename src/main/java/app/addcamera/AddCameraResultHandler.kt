package app.addcamera

import permissions.Permission
import permissions.PermissionResult

/**
 * Both cases forward only the result to onPermissionResult; the permission argument is ignored.
 */
class AddCameraResultHandler(val flow: BluetoothConnectionPresenter, val caseIndex: Int) : (Permission, PermissionResult) -> Unit {
    override fun invoke(permission: Permission, result: PermissionResult) {
        when (caseIndex) {
            0 -> {
                flow.onPermissionResult(result)
            }
            else -> {
                flow.onPermissionResult(result)
            }
        }
    }
}
