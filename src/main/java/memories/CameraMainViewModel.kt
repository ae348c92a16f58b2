package memories

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import androidx.lifecycle.viewModelScope
import app.camera.connection.ClassicBluetoothConnector
import app.events.ImportRoundFinished
import app.importer.PhotoImporter
import app.lifecycle2.StateViewModel
import app.permissions.PermissionRequester
import app.storage.FileOperations
import com.evrerex.mediastore.Media
import hd.FileReady
import java.time.Instant
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import media.share.ShareImageHelper
import model.ProgressUpdate
import timber.log.Timber

/**
 * The memories screen's state: the photos the print camera sent, kept in a folder of their own
 * for each camera, and the transfer of the photos it still has to send. While the screen shows,
 * the photos the camera sends are imported round after round.
 */
internal class CameraMainViewModel(
    private val connector: ClassicBluetoothConnector,
    val importer: PhotoImporter,
    val storage: FileOperations,
    val rationaleRequester: PermissionRequester,
    val shareImageHelper: ShareImageHelper,
    val analytics: AnalyticsTracker,
) : StateViewModel<MemoriesUiState>(
    MemoriesUiState(
        receivingState = ReceivingState(null, false),
        permissionsState = PermissionsState(false),
        isLoading = true,
        isAskingForDeletion = false,
        items = persistentListOf(),
        shareImageState = null,
        currentPage = 0,
        events = persistentListOf(),
    )
) {
    /** The running import; the screen cancels it while it is paused. */
    var refreshJob: Job? = null

    private var folder: String? = null

    fun folderName(cameraId: String) = "Memories/$cameraId"

    fun onPermissionsChecked(granted: Boolean, previous: PermissionsState) {
        updateState { it.copy(permissionsState = previous.copy(isGranted = granted)) }
    }

    /** Shows the memories saved so far and imports what the camera has to send. */
    fun refresh() {
        refreshJob?.cancel()
        val serial = connector.getSocket().getOrNull()?.IDSerial
        if (serial == null) {
            Timber.e("Your memories observation failed. Can't read camera serial number")
            updateState { it.copy(isLoading = false) }
            return
        }
        folder = folderName(serial)
        loadItems()
        refreshJob = viewModelScope.launch(Dispatchers.IO) { importFolder(this@CameraMainViewModel, serial) }
    }

    fun onImportStarted() = updateState { it.copy(receivingState = it.receivingState.copy(showSheet = false)) }

    fun onImportCompleted() = updateState { it.copy(receivingState = ReceivingState(null, false)) }

    /** A photo on its way shows its progress; a saved one joins the memories. */
    fun onImportEvent(event: Any?) {
        when (event) {
            is FileReady -> {
                updateState { it.copy(receivingState = ReceivingState(ReceivingImageState(1f), false)) }
                analytics.logEvent(AnalyticsEvent("Memory received", emptyMap<String, Any>()))
                loadItems()
            }
            is ProgressUpdate -> updateState { it.copy(receivingState = ReceivingState(ReceivingImageState(event.progress), true)) }
            ImportRoundFinished -> updateState { it.copy(receivingState = it.receivingState.copy(showSheet = false)) }
        }
    }

    /** The memories, newest first, as the folder holds them. */
    private fun loadItems() {
        val dir = folder?.let { storage.storage.rootDir?.resolve(it) }
        val files = dir?.listFiles()?.filter { it.isFile }?.sortedByDescending { it.lastModified() }.orEmpty()
        val items = files.mapIndexed { index, file ->
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            val time = Instant.ofEpochMilli(file.lastModified())
            Media(index.toLong(), file.name, time, time, false, dir!!.name, folder!!, 0, Size(bounds.outWidth, bounds.outHeight), Uri.fromFile(file))
        }
        updateState { it.copy(items = items.toImmutableList(), isLoading = false, currentPage = it.currentPage.coerceIn(0, maxOf(0, items.size - 1))) }
    }

    fun showPage(page: Int) = updateState { it.copy(currentPage = page) }

    /** Print, share or delete the memory on the current page: the screen acts on it. */
    fun emit(effect: MemoriesEffect) = updateState { it.copy(events = it.events.add(effect)) }

    fun share(media: Media) {
        viewModelScope.launch(Dispatchers.IO) {
            BitmapFactory.decodeFile(media.uri.path)?.let { shareMemory(this@CameraMainViewModel, it) }
        }
    }

    fun delete(media: Media) {
        storage.deleteFile(java.io.File(media.uri.path!!))
        loadItems()
    }

    fun clearEvent(effect: MemoriesEffect) = updateState { it.copy(events = it.events.remove(effect)) }
}
