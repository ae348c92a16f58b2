package app.bluetooth

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Whether the app can use Bluetooth: the adapter is on and, from Android 12, the app may scan and
 * connect.
 */
class BluetoothStateProvider(private val context: Context) {

    /** Whether the intro has asked for the Bluetooth permissions. */
    var permissionRequested = false
        private set

    val state = MutableStateFlow(isReady())

    fun setPermissionRequested(requested: Boolean) {
        permissionRequested = requested
    }

    fun isReady(): Boolean {
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val permissions = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            if (permissions.any { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) return false
        }
        return adapter.isEnabled
    }
}
