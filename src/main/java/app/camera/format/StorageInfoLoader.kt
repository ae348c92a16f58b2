package app.camera.format

import app.camera.connection.CameraConnection
import kotlinx.coroutines.rx3.await
import kotlinx.collections.immutable.persistentListOf

/**
 * Loads available storage options from the connected camera, maps them
 * to [StorageOption] types and emits the result.
 */
suspend fun storageInfoLoader(
    owner: FormatStorageViewModel
) {
    // Requires owner.connection to be a CameraConnection, or the cast throws.
    val info = (owner.connection as CameraConnection)
        .connectionService?.mediaService
        ?.getStorageInfo(false)
        ?.await()
        ?: run {
            // A null anywhere in the chain empties both lists instead of leaving older ones.
            owner.emit { it.copy(supportedStorageOptions = persistentListOf(), availableStorageOptions = persistentListOf()) }
            return
        }

    val supported = toStorageOptions(info.supported)
    val available = toStorageOptions(info.available)

    owner.emit { it.copy(supportedStorageOptions = supported, availableStorageOptions = available) }
}
