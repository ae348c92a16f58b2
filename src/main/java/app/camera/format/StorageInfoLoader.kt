package app.camera.format

import app.camera.connection.CameraConnection
import app.camera.util.await
import kotlinx.collections.immutable.persistentListOf

/**
 * Loads available storage options from the connected camera, maps them
 * to [StorageOption] types and emits the result.
 */
suspend fun storageInfoLoader(
    owner: StorageViewModel
) {
    // Requires owner.connection to be a CameraConnection, or the cast throws.
    val info = (owner.connection as CameraConnection)
        .connectionService?.mediaService
        ?.getStorageInfo(false)
        ?.await()
        ?: run {
            // A null anywhere in the chain empties both lists instead of leaving older ones.
            owner.emit { it.copy(supportedStorages = persistentListOf(), availableStorages = persistentListOf()) }
            return
        }

    val supported = toStorageOptions(info.supported)
    val available = toStorageOptions(info.available)

    owner.emit { it.copy(supportedStorages = supported, availableStorages = available) }
}
