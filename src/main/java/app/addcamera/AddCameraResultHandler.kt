package app.addcamera

import permissions.Permission
import app.permissions.PermissionScope

/**
 * Both cases forward only the result to onPermissionResult; the permission argument is ignored.
 */
class AddCameraResultHandler(val flow: BluetoothConnectionPresenter, val caseIndex: Int) : (Permission, PermissionScope) -> Unit {
    override fun invoke(permission: Permission, result: PermissionScope) {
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
