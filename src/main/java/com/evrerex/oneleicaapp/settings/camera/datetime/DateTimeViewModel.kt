package com.evrerex.oneleicaapp.settings.camera.datetime

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.camera.connection.SavedCameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.status.ConnectedState
import app.camera.util.hasSpecialCapability
import app.util2.CameraConnections
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.awaitFirst
import kotlinx.coroutines.rx3.await
import logging.AppLogger
import org.koin.androidx.viewmodel.ext.android.viewModel
import resources.DateTimeSource

/** What the date and time screen shows: whether the saved camera syncs its clock, and a running sync. */
data class DateTimeUiState(val syncEnabled: Boolean = false, val syncing: Boolean = false)

/** The outcome of setting the camera's clock, told once. */
enum class DateTimeEvent { SYNCED, SYNC_FAILED }

/**
 * The connected camera's date and time: its saved sync flag, and the phone's date, time and time
 * zone set on the camera when the flag is turned on or the user asks.
 */
class DateTimeViewModel(
    private val connection: ConnectionStateSource,
    private val repository: ConnectionRepository,
    private val dateTime: DateTimeSource,
) : ViewModel() {
    companion object {
        /** The view model as the older DateTimeActivity gets it from Koin. */
        @JvmStatic
        fun of(activity: ComponentActivity): Lazy<DateTimeViewModel> = activity.viewModel()
    }

    private val state = MutableStateFlow(DateTimeUiState())
    val uiState: StateFlow<DateTimeUiState> = state.asStateFlow()

    private val eventChannel = Channel<DateTimeEvent>(Channel.BUFFERED)
    val events = eventChannel.receiveAsFlow()

    init {
        // Unset, the flag is the one each connection applies: a model that takes the date and time gets them.
        viewModelScope.launch {
            runCatching { savedCamera() }
                .onSuccess { camera -> state.update { it.copy(syncEnabled = camera.meta.syncDateTime ?: camera.meta.cameraModel.hasSpecialCapability()) } }
                .onFailure { if (it is CancellationException) throw it else AppLogger.e(it, "No saved camera for the date and time") }
        }
    }

    /** The connected camera as the app saved it: the saved camera being connected, else the one of the name the camera reports. */
    private suspend fun savedCamera(): SavedCameraConnection {
        val connected = connection.observeState().ofType(ConnectedState::class.java).awaitFirst()
        return (connection.camera.savedCameraId?.let { repository.findById(it) } ?: repository.findByName(connected.cameraInfo.name)).await()
    }

    /** Saves the flag on the camera's row; turning it on sets the camera's clock at once. */
    fun onSyncToggled(enabled: Boolean) {
        state.update { it.copy(syncEnabled = enabled) }
        viewModelScope.launch {
            try {
                // The whole row is written back with the new flag.
                repository.disconnect(savedCamera().copy(syncDateTime = enabled)).await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.e(e, "The date and time sync flag was not saved")
            }
            if (enabled) syncNow()
        }
    }

    /** Sets the phone's date, time and time zone on the camera. */
    fun syncNow() {
        state.update { it.copy(syncing = true) }
        viewModelScope.launch {
            val event = try {
                CameraConnections.getConnectionService(connection).controlService.setDateTime(dateTime.currentDateTime()).await()
                DateTimeEvent.SYNCED
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.e(e, "The camera did not take the date and time")
                DateTimeEvent.SYNC_FAILED
            }
            state.update { it.copy(syncing = false) }
            eventChannel.send(event)
        }
    }
}
