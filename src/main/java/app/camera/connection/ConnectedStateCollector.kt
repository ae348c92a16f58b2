package app.camera.connection

import com.evrerex.connection.ConnectionProcessState.BtcConnectionProcessState
import com.evrerex.connection.ConnectionProcessState.ConnectedToCamera

/**
 * Once the camera is connected, connects its socket and on success continues with the given connection
 * @param owner ClassicBluetoothConnector
 */
class ConnectedStateCollector(
    private val owner: ClassicBluetoothConnector,
    private val lastConnection: SavedCameraConnection
) : suspend (BtcConnectionProcessState) -> Unit {

    override suspend fun invoke(value: BtcConnectionProcessState) {
        // All other process states are ignored.
        if (value is ConnectedToCamera) {
            val socket = value.camera
            // The given connection proceeds only after the socket connects. A socket failure is
            // rethrown by getOrThrow.
            owner.connectSocket(socket.socket)
                .onSuccess {
                    owner.connect(lastConnection)
                }
                .getOrThrow()
        }
    }
}
