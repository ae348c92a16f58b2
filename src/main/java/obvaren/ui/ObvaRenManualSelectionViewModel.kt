/*
 * Drives the manual lens selection screen. State starts with no selected lens and the lens list
 * for the given type, then init starts two coroutines. One reads the current mode once and fills
 * selectedLens. The other turns every camera setting change into a SettingsChanged action on
 * actions. setObvaRenMode writes a new mode and updates selectedLens only after the write
 * succeeds.
 */
package obvaren.ui

import androidx.lifecycle.viewModelScope
import app.camera.settings3.CameraSettingsManager
import app.lens.LensMode
import app.lens.LensSelectMode
import app.lens.MLens
import app.lens.ManualMLensMode
import app.lens.ManualRLensMode
import app.lens.RLens
import app.lens.TitledLens
import app.lifecycle2.StateViewModel
import com.evrerex.oneleicaapp.settings.camera.obvaRen.data.ManualSelectionType
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import lens.LensSettingsUpdater
import lens.ObvaRenSource
import timber.log.Timber

internal class ObvaRenManualSelectionViewModel(
    private val selectionType: ManualSelectionType,
    private val selectedLensReader: ObvaRenSource,
    private val obvaRenModeSetter: LensSettingsUpdater,
    private val settingsProvider: CameraSettingsManager
): StateViewModel<ObvaRenManualSelectionUiState>(
    initialState = ObvaRenManualSelectionUiState(
        selectionType = selectionType,
        selectedLens = null,
        selectableLenses = selectionType.selectableLenses()
    )
) {

    init {
        viewModelScope.launch {
            selectedLensReader.readObvaRenMode()
                .onSuccess { lensMode ->
                    updateState {
                        it.copy(
                            selectedLens = (lensMode as? LensMode)?.getTitleRes()
                        )
                    }
                }
                .onFailure { throwable ->
                    Timber.e(throwable, "Failed to read currently manually selected lens")
                }
        }

        viewModelScope.launch {
            settingsProvider.observeSettingChanges().asFlow()
                .collect { settingChange ->
                    emitViewAction(ObvaRenManualSelectionViewActions.SettingsChanged)
                }
        }
    }

    /**
     * This flow has no replay and a buffer of one, so an action reaches only current collectors.
     * An action is dropped when no one is collecting or when the buffer is full.
     */
    private val viewActions = MutableSharedFlow<ObvaRenManualSelectionViewActions>(extraBufferCapacity = 1)

    /** One-shot actions for the screen, such as a change of the camera's settings. */
    val actions: SharedFlow<ObvaRenManualSelectionViewActions> = viewActions

    private fun emitViewAction(action: ObvaRenManualSelectionViewActions) {
        viewActions.tryEmit(action)
    }

    fun setObvaRenMode(
        mode: LensSelectMode,
        lens: TitledLens
    ) {
        viewModelScope.launch {
            obvaRenModeSetter.setObvaRenMode(mode)
                .onSuccess {
                    // The lens is stored as passed and is not derived from mode, so callers must
                    // pass a matching pair. On failure the previous selection stays.
                    updateState {
                        it.copy(
                            selectedLens = lens
                        )
                    }
                }
                .onFailure { throwable ->
                    Timber.e(throwable, "Failed to set lens detection mode to $mode")
                }
        }
    }

    companion object {
        private fun ManualSelectionType.selectableLenses(): List<LensSelectMode> {
            return when (this) {
                // Gives one entry per enum constant, in declaration order. The when has no else,
                // so a new ManualSelectionType value needs a branch here before the code compiles.
                ManualSelectionType.ManualM -> MLens.entries.map { ManualMLensMode(it) }
                ManualSelectionType.ManualR -> RLens.entries.map { ManualRLensMode(it) }
            }.toPersistentList()
        }
    }
}
