/*
 * Drives the transfer of one look, resolved from leicaLookId, to a camera and publishes every
 * change as a copy of one LeicaLooksDetailUiState. handleState picks a target camera or asks the
 * user to pick one. startTransfer records analytics, then transferWithRetry runs the transfer on
 * the io dispatcher while progress flows into state. A LookSpaceFull failure leads to
 * loadTransferredLooks, which either shows the storage full state or tries again. Every outcome
 * goes through emitEffect, which owns transferJob and clears temporary effects after their display
 * time.
 */
package app.camera.dispatch

import analytics4.AnalyticsTracker
import androidx.lifecycle.viewModelScope
import app.camera.feature.LookDeleter
import app.camera.feature.LookTransferService
import app.camera.util.ModelResolver
import app.camera2.LeicaLooksCamera
import app.camera2.LookBase
import app.lifecycle2.StateViewModel
import app.sync2.LeicaLookRepository
import app.lifecycle2.EventLog
import app.util2.CameraConnections
import com.evrerex.feature.leicalooks.data.LeicaLookTransferError
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class LeicaLooksViewModel(
    leicaLookId: String,
    private val cameraConnection: LeicaLookRepository,
    private val cameraLooksSource: LeicaLookRepository,
    private val lookTransferService: LookTransferService,
    private val transferRepository: LookDeleter,
    private val analytics: AnalyticsTracker,
    private val dispatchers: EventLog,
    private val navigator: DisconnectHelper
) : StateViewModel<LeicaLooksDetailUiState>(
    LeicaLooksDetailUiState(look = ModelResolver.findModel(leicaLookId))
) {

    /**
     * Pending job that clears a temporary effect; emitEffect cancels it first so an older timer
     * cannot wipe a newer effect.
     */
    private var transferJob: Job? = null
    var transferInProgress = false

    /**
     * Keeps the state's camera list in step with the repository for as long as viewModelScope
     * lives.
     */
    init {
        viewModelScope.launch {
            cameraLooksSource.observeCameras().collect { cameras ->
                updateState { state -> state.copy(leicaLooksCameras = cameras) }
            }
        }
    }

    /**
     * Shows the storage full screen when the camera already holds its maximum number of looks,
     * otherwise tries the transfer again.
     */
    private suspend fun loadTransferredLooks(camera: LeicaLooksCamera, look: LookBase) {
        // A null limit throws IllegalArgumentException here, before any fetch, rather than
        // becoming a TransferFailed effect.
        val maxLooks: Int = requireNotNull(CameraConnections.getConnectionService(cameraConnection.connectionSource).controlService.getMaxLooks()) {
            "You should not be able to get here with 'null' maxTransferableLooks. Something went really wrong here!"
        }
        cameraConnection.fetchLooks()
            .onSuccess { looks ->
                if (looks.size >= maxLooks) {
                    // Every look on the camera is offered for deletion, with none marked for
                    // deletion yet and continuing disabled.
                    val storageFullState = LeicaLooksStorageFullUiState(
                        looks = looks.map { DeletableLook(it) }.toImmutableList(),
                        looksBeingDeleted = persistentListOf(),
                        maxAllowedLooksOnCamera = maxLooks,
                        canContinue = false
                    )
                    updateState { state -> state.copy(storageFullState = storageFullState) }
                } else {
                    // Resetting to the default state clears any earlier storage full data before
                    // the transfer is run again.
                    updateState { state -> state.copy(storageFullState = LeicaLooksStorageFullUiState()) }
                    transferWithRetry(camera, look)
                }
            }
            .onFailure {
                // A failure to list the camera's looks ends the flow with a TransferFailed effect.
                val errorCode = LeicaLookTransferError.from(it)
                Timber.e(it, "Could not get transferred looks: $errorCode")
                emitEffect(TransferFailed(errorCode))
            }
    }

    fun handleState(transferState: CameraSupport) {
        when (transferState) {
            is TransferToSingleCameraState -> {
                val look = updateStateLook()
                startTransfer(transferState.camera, look)
            }

            is TransferToMultipleCamerasState -> {
                // When several cameras can take the look, the user chooses one.
                emitEffect(SelectCamera(transferState.cameras, null))
            }

            is TransferToAnotherCameraState -> {
                val cameras = transferState.camerasWithoutLook
                // Only a single camera without the look starts the transfer directly; an empty or
                // longer list goes to SelectCamera.
                if (cameras.size == 1) {
                    val cameraWithoutLook = cameras.first()
                    val look = updateStateLook()
                    startTransfer(cameraWithoutLook, look)
                } else {
                    emitEffect(SelectCamera(cameras, null))
                }
            }

            is NoSupportedCameras -> throw IllegalStateException("It's not possible to transfer look to unsupported camera!")
        }
    }

    private fun updateStateLook(): LookBase {
        return state.value.look
    }


    private fun startTransfer(camera: LeicaLooksCamera, look: LookBase) {
        val currentState = state.value
        // Counts as connected only when the state's connected camera has the same name; no
        // connected camera counts as not connected.
        val connected = currentState.connectedCamera?.name == camera.name
        viewModelScope.launch {
            // Analytics is recorded before the transfer, with the number of looks already
            // transferred.
            analytics.trackLookTransfer(look, connected, currentState.transferredLooks.size)
            transferWithRetry(camera, look)
        }
    }

    private suspend fun transferWithRetry(camera: LeicaLooksCamera, look: LookBase) {
        runTransfer(camera, look)
            .onFailure {
                val errorCode = LeicaLookTransferError.from(it)
                Timber.e(it, "Transfer of nimbus look failed: $errorCode")
                // Only LookSpaceFull leads to inspecting the camera's storage; every other error
                // is reported at once.
                if (errorCode !is LeicaLookTransferError.LookSpaceFull) {
                    emitEffect(TransferFailed(errorCode))
                } else {
                    loadTransferredLooks(camera, look)
                }
            }
            .onSuccess {
                emitEffect(TransferSuccessful.INSTANCE)
            }
    }

    private suspend fun runTransfer(camera: LeicaLooksCamera, look: LookBase): Result<Unit> =
        withContext(dispatchers.io) {
            lookTransferCoroutine(lookTransferService, look, camera, onProgress = { progress ->
                updateState { state -> state.copy(transferProgress = progress) }
            })
        }

    private fun emitEffect(transferState: TransferEffect) {
        transferJob?.cancel()
        // Non-temporary effects, and temporary ones without a displayDuration, stay until the next
        // emitEffect replaces them.
        if (transferState.isTemporary) {
            val displayDuration = transferState.displayDuration
            if (displayDuration != null) {
                // After displayDuration the effect is set to null, unless a later emitEffect has
                // cancelled this job first.
                transferJob = viewModelScope.launch(dispatchers.io) {
                    delay(displayDuration)
                    updateState { state -> state.copy(effect = null) }
                }
            }
        }
        // A failed transfer leaves no progress bar behind.
        updateState { state -> state.copy(effect = transferState, transferProgress = state.transferProgress.takeIf { transferState !is TransferFailed }) }
    }
}
