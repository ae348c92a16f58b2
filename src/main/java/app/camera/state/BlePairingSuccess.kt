package app.camera.state

import app.bluetooth3.TimeProvider

/**
 * Indicates that BLE pairing with a camera succeeded.
 *
 * @param connectedCamera Information about the newly connected camera.
 */
data class BlePairingSuccess(val connectedCamera: TimeProvider) : ProgressState {
    /**
     * Labels the field connectedBluetoothCamera, not the property name connectedCamera.
     */
    override fun toString(): String = "SuccessBlePairing(connectedBluetoothCamera=$connectedCamera)"
}
