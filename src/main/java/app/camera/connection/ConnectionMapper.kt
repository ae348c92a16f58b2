/*
 * Maps RxJava stream values for ConnectionRepository, with the conversion chosen by the type code
 * given at construction. Codes 0 and 1 turn one stored row into a saved connection and throw if it
 * can't be mapped. Code 2 builds a ConnectingCamera from the first LastConnectingCamera in a list.
 * Any other code maps a list of rows and drops the rows that fail. Inputs arrive as Any and are
 * cast, so an input of the wrong type for the code throws ClassCastException.
 */
package app.camera.connection

import app.connections.LastConnectingCamera
import app.connections.PersistentCameraConnectionInfo
import id.CameraModel2

internal class ConnectionMapper(
    private val repository: ConnectionRepository,
    private val type: Int,
) : io.reactivex.rxjava3.functions.Function<Any, Any> {
    @Throws(Exception::class)
    override fun apply(t: Any): Any {
        when (type) {
            0 -> {
                val data = t as PersistentCameraConnectionInfo
                return repository.toConnection(data).getOrThrow()
            }
            1 -> {
                val data = t as PersistentCameraConnectionInfo
                return repository.toConnection(data).getOrThrow()
            }
            2 -> {
                val data = t as List<*>
                // first() throws on an empty list; observeConnecting filters out empty lists
                // before this mapper runs.
                val connecting = data.first() as LastConnectingCamera
                return ConnectingCamera(
                    CameraMetaInfo(
                        cameraName = connecting.cameraName,
                        cameraModel = CameraModel2.fromValue(connecting.cameraModel),
                        lastInteraction = connecting.lastInteraction,
                        firmwareVersion = connecting.firmwareVersion,
                        serialNumber = connecting.serialNumber,
                    )
                )
            }
            else -> {
                val data = t as List<*>
                val connections = ArrayList<SavedCameraConnection>()
                // Corrupt entries are skipped instead of failing the whole list
                for (i in data) {
                    // A failed row is left out here, but toConnection has already scheduled its
                    // removal.
                    val connection = repository.toConnection(i as PersistentCameraConnectionInfo).getOrNull()
                    if (connection != null) {
                        connections.add(connection)
                    }
                }
                return connections
            }
        }
    }
}
