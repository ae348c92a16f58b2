/*
 * Downloads photos through the connector into a flow and maps each one through
 * FileOperations.store into the named folder. importFlow wraps ImportCoroutine, so rounds start
 * only when the flow is collected and repeat while collection stays active. Download failures are
 * logged and returned as Result.failure rather than thrown.
 */
package app.importer

import app.camera.connection.ClassicBluetoothConnector
import app.storage.FileOperations
import app.util.media.BitmapUtils
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import timber.log.Timber
import kotlinx.coroutines.flow.map

internal class PhotoImporter(
    private val storage: FileOperations,
    private val root: File,
    bitmapUtils: BitmapUtils,
    private val repository: ClassicBluetoothConnector
) {
    /** Import rounds into [fileName] (a folder) until collection stops. */
    fun importFlow(fileName: String): Flow<Any?> = flow { ImportCoroutine(this@PhotoImporter, fileName)(this) }

    suspend fun importPhoto(fileName: String): Result<Flow<Any?>> {
        val result = repository.loadFile(root)
            .onFailure {
                Timber.e(it, "Downloading photos from camera failed")
            }
        val photos = result.getOrNull()
        if (photos != null) {
            return try {
                // map is lazy: store runs only while the returned flow is collected, so storing
                // errors surface in ImportCoroutine's collect, and this catch sees only errors
                // from building the mapped flow.
                Result.success(photos.map { photo -> storage.store(photo, fileName) })
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        val error = result.exceptionOrNull() ?: throw IllegalStateException("Unreachable state")
        return Result.failure(error)
    }
}
