/*
 * Describes the screen shown while connecting to one chosen Bluetooth camera, with a pairing
 * progress that stays null until one is set.
 */
package app.ble

import camera.CameraModel
import app.camera.state.BluetoothCamera
import app.camera.state.ProgressState

internal data class BleConnect(
    val camera: CameraModel,
    val selectedBleCamera: BluetoothCamera,
    val progressState: ProgressState?,
) : ScreenState() {
    /**
     * Uses copy, so the camera and the selection carry over unchanged and the given state is left
     * as it was.
     */
    companion object {
        /** The same step with the pairing's newest progress. */
        fun withProgress(state: BleConnect, progress: ProgressState): BleConnect = state.copy(progressState = progress)
    }
}
