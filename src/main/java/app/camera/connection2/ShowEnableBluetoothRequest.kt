/*
 * Internal copy of ShowEnableBluetooth that launches the same enable-Bluetooth request through the
 * fragment's result launcher.
 */
package app.camera.connection2

import android.bluetooth.BluetoothAdapter
import android.content.Intent

internal object ShowEnableBluetoothRequest : UiEventCallback<RecentConnectionsFragment> {
    override fun invoke(view: RecentConnectionsFragment) {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        view.resultLauncher.launch(intent)
    }
}
