/*
 * Holds the home screen's bottom sheet state: position and draggability live in BehaviorProcessors
 * exposed as distinct, read-only Flowables, next to the UI state. init launches three coroutines:
 * one follows downloads, one starts the connection session, and one refreshes the sheet on each
 * session state. dispatch, requestState and setDraggable record a request and call
 * refreshSheetState, which recomputes the header and emits HIDDEN while pendingRequests is
 * non-empty, or the requested position otherwise.
 */
package app.scaffold

import ui.cameraheader.ConnectedCameraHeaderState
import app.bluetooth.BluetoothStateManager
import app.download.media.MediaDownloadManager
import app.lifecycle2.EventLog
import app.lifecycle2.StateViewModel
import features.FeatureSetProvider
import androidx.lifecycle.viewModelScope
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import logging.AppLogger

class ScaffoldViewModel(
    private val cameraRepository: FeatureSetProvider,
    internal val downloadRepository: MediaDownloadManager,
    internal val connectionSession: BluetoothStateManager,
    eventLog: EventLog
) : StateViewModel<ScaffoldUiState>(ScaffoldUiState(ConnectedCameraHeaderState(), false)) {
    private val sheetEnabledFlow: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(true)
    /**
     * hide keeps subscribers from casting back to the processor and pushing values.
     */
    val sheetEnabled: Flowable<Boolean> = sheetEnabledFlow.distinctUntilChanged().hide()

    /**
     * Gives the setter the JVM name setIsDraggable.
     */
    @set:JvmName("setIsDraggable")
    var isDraggable = true

    private val sheetStateFlow: BehaviorProcessor<SheetState> = BehaviorProcessor.createDefault(SheetState.HIDDEN)
    val sheetState: Flowable<SheetState> = sheetStateFlow.distinctUntilChanged().hide()

    /**
     * Kept across refreshes so it is emitted again once pendingRequests is empty. Both are set before init starts the
     * collectors, which refresh the sheet state from other threads.
     */
    private var requestedState = SheetState.HIDDEN
    /**
     * While this list has any entry, refreshSheetState emits HIDDEN and leaves the enabled flag
     * unchanged.
     */
    val pendingRequests = mutableListOf<Any?>()

    init {
        // Paired cameras count as present whenever the feature set is non-empty.
        val isConnected = cameraRepository.featureSet().isNotEmpty()
        updateState {
            it.copy(connectedCameraHeader = it.connectedCameraHeader.copy(hasPairedCameras = isConnected))
        }
        // Downloads are observed on the IO dispatcher; starting the session and collecting its
        // state run on Default.
        viewModelScope.launch(Dispatchers.IO, block = DownloadObserverCoroutine(this))
        viewModelScope.launch(Dispatchers.Default, block = ConnectionCollectCoroutine(this))
        viewModelScope.launch(Dispatchers.Default, block = StateCollectCoroutine(this))
    }

    fun refreshSheetState() {
        val isConnected = cameraRepository.featureSet().isNotEmpty()
        // The pairing popup shows whenever the session reports a camera that can be paired.
        val pairable = connectionSession.state.value.pairableCamera != null
        updateState {
            it.copy(connectedCameraHeader = it.connectedCameraHeader.copy(hasPairedCameras = isConnected), showPairingPopup = pairable)
        }
        if (pendingRequests.isNotEmpty()) {
            emitState(SheetState.HIDDEN)
            return
        }
        // Draggability reaches sheetEnabled only when no request is pending.
        sheetEnabledFlow.onNext(isDraggable)
        emitState(requestedState)
    }

    /**
     * The home screen's requests that only the activity can carry out (back, the intro's end, the
     * safe area); the activity collects them while started (collectEvents).
     */
    val eventStream = MutableSharedFlow<SheetState>(extraBufferCapacity = 16)

    /** A sheet position is requested here; any other request goes to [eventStream]. */
    fun dispatch(action: SheetState) {
        // tryEmit never suspends. With no collector, the event is dropped, since the flow keeps no
        // replay; when the 16-slot buffer is full it returns false, and that is ignored.
        if (action is SheetState.Position) requestState(action) else eventStream.tryEmit(action)
    }

    fun requestState(state: SheetState) {
        AppLogger.logDebug("state request: $state")
        requestedState = state
        refreshSheetState()
    }

    fun setDraggable(draggable: Boolean) {
        // The value is never null, since the processor starts at HIDDEN. Locking an expanded sheet
        // first moves it to ANCHORED: EXPANDED with false emits ANCHORED, then sheetEnabled false.
        if (sheetStateFlow.value!! == SheetState.EXPANDED && !draggable)
            requestState(SheetState.ANCHORED)
        isDraggable = draggable
        refreshSheetState()
    }

    private fun emitState(state: SheetState) {
        val currentState = sheetStateFlow.value
        // Repeated positions are not pushed, so requesting the same state twice logs and emits
        // once.
        if (currentState != state) {
            AppLogger.logDebug("emitting state: $state")
            sheetStateFlow.onNext(state)
        }
    }
}
