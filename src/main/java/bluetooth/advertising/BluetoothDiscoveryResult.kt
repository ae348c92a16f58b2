package bluetooth.advertising

import app.camera.state.BluetoothCamera

/**
 * Bluetooth discovery results.
 * @property camera Camera that was discovered.
 * @property allowAutoConnect True if the camera shall be connected to automatically.
 */
data class BluetoothDiscoveryResult(val camera: BluetoothCamera,
                                    val allowAutoConnect: Boolean) : RetryPolicy() {

    /**
     * Retries apply only to results that allow automatic connection.
     */
    override fun isEnabled(): Boolean = allowAutoConnect
}
