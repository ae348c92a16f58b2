package app.ble

import app.camera.state.BluetoothCamera
import app.camera.state.Connected
import kotlinx.coroutines.channels.ProducerScope

class CameraConnector(
    private val bleDependencies: BleDependencies,
    private val camera: BluetoothCamera,
) {

    /**
     * Connects to [camera] and, on success, sends [Connected] to the channel of [scope].
     * A failed connection is rethrown.
     */
    suspend fun connect(scope: ProducerScope<Connected>) {
        val result = with(bleDependencies.storage) {
            camera.connect()
        }
        // A failure is wrapped with the camera in the message and thrown before anything is sent,
        // so the channel only ever receives Connected on success.
        result.exceptionOrNull()?.let {
            throw Exception("Couldn't connect to $camera", it)
        }
        result.onSuccess {
            scope.channel.send(Connected)
        }
    }
}
