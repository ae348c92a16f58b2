package app.camera.format

import analytics4.AnalyticsTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.camera.connection.CameraConnection
import app.camera.dispatch.TransferStep
import app.camera.settings2.CameraSettingBase
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.libleica.CameraStorage

/**
 * Formats one of the connected camera's storages: loads which storages the camera has, asks for
 * confirmation, formats, and shows the outcome for its step's timeout.
 */
class FormatStorageViewModel(
    val connection: CameraConnection,
    val analytics: AnalyticsTracker,
) : ViewModel() {
    private val state = MutableStateFlow(
        FormatStorageUiState(persistentListOf(), persistentListOf(), false, null, persistentListOf())
    )
    val uiState: StateFlow<FormatStorageUiState> = state.asStateFlow()

    /** The running format, cancelled when its outcome is cleared. */
    var job: Job? = null

    init {
        viewModelScope.launch {
            storageInfoLoader(this@FormatStorageViewModel)
            emit { it.copy(showNoStorageOptionsWarning = it.availableStorageOptions.isEmpty()) }
        }
    }

    fun emit(update: (FormatStorageUiState) -> FormatStorageUiState) = state.update(update)

    fun setState(step: TransferStep) = emit { it.copy(formattingState = FormattingState(step, true)) }

    fun sendAction(event: CameraSettingBase) = emit { it.copy(events = it.events.add(event)) }

    /** A storage was picked: the sheet asks to confirm formatting it. */
    fun onAction(confirmation: Confirmation) = setState(confirmation)

    /** Confirmed: formats the storage on the camera. */
    fun format(option: StorageOption) {
        job = viewModelScope.launch { FormatCameraStorageLambda(this@FormatStorageViewModel, option)() }
    }

    /** The sheet was closed without formatting. */
    fun dismiss() = emit { it.copy(formattingState = null) }

    suspend fun formatAsync(mediaService: MediaService, storage: CameraStorage): Result<Unit> =
        runCatching { mediaService.formatStorage(storage).await() }

    /** Keeps the outcome shown for the shared timeout, then clears it. */
    fun finish() {
        viewModelScope.launch { delayedStorageReset(timeout.inWholeMilliseconds, this@FormatStorageViewModel) }
    }
}
