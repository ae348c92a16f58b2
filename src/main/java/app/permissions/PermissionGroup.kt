package app.permissions

import android.Manifest

/**
 * Runtime permissions that the intro asks for, by their manifest names.
 */
enum class PermissionGroup(val value: String) {
    BluetoothScanPermission(Manifest.permission.BLUETOOTH_SCAN),
    BluetoothConnectPermission(Manifest.permission.BLUETOOTH_CONNECT),
}
