/*
 * Launches the system request to enable Bluetooth through the fragment's result launcher, which
 * receives the user's answer.
 */
package app.camera.connection2

import android.bluetooth.BluetoothAdapter
import android.content.Intent

object ShowEnableBluetooth : UiEventCallback<RecentConnectionsFragment> {
    override fun invoke(view: RecentConnectionsFragment) {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        view.resultLauncher.launch(intent)
    }
}
