package obvaren.ui

import androidx.lifecycle.viewModelScope
import app.lens.AutoLensModes
import app.lens.LensSelectMode
import app.lens.ManualLensModes
import app.lens.SelectedLens
import app.lifecycle2.StateViewModel
import app.util2.asPersistentList
import com.evrerex.oneleicaapp.settings.camera.obvaRen.data.ManualSelectionType
import kotlinx.coroutines.launch
import lens.LensSettingsHandler
import lens.SelectedLensReader
import lens.SettingsSource
import timber.log.Timber

/**
 * Starts with no selected lens and fills it in asynchronously. The selectable list is computed
 * once from selectionType.
 */
internal class ObvaRenManualSelectionViewModel(
    private val selectionType: ManualSelectionType,
    private val selectedLensReader: SelectedLensReader,
    private val obvaRenModeSetter: LensSettingsHandler,
    private val settingsProvider: SettingsSource
): StateViewModel<ObvaRenManualSelectionUiState>(
    initialUiState = ObvaRenManualSelectionUiState(
        selectionType = selectionType,
        selectedLens = null,
        selectableLenses = selectionType.selectableLenses()
    )
) {

    init {
        // This and the settings observer run as independent coroutines, with no ordering between
        // them.
        viewModelScope.launch {
            // On failure selectedLens stays null and the error is only logged.
            selectedLensReader.readObvaRenMode()
                .onSuccess { lensMode ->
                    updateState {
                        copy(
                            selectedLens = lensMode.selectedLens
                        )
                    }
                }
                .onFailure { throwable ->
                    Timber.e(throwable, "Failed to read currently manually selected lens")
                }
        }

        // Every setting change emits the same SettingsChanged action. The change itself is not
        // inspected.
        viewModelScope.launch {
            settingsProvider.observeSettingChanges()
                .collect { settingChange ->
                    emitViewAction(ObvaRenManualSelectionViewActions.SettingsChanged)
                }
        }
    }

    /**
     * The state changes only after the setter succeeds; a failed call leaves the previous lens
     * shown. The lens is not checked against the mode. With overlapping calls, the success that
     * finishes last wins.
     */
    fun setObvaRenMode(
        mode: LensSelectMode,
        lens: SelectedLens
    ) {
        viewModelScope.launch {
            obvaRenModeSetter.setObvaRenMode(mode)
                .onSuccess {
                    updateState {
                        copy(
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
        /**
         * This when has no else, so a new ManualSelectionType needs a branch here. The lists
         * follow the declaration order of entries.
         */
        private fun ManualSelectionType.selectableLenses(): List<LensSelectMode> {
            return when (this) {
                ManualSelectionType.TELE -> ManualLensModes.entries
                ManualSelectionType.WIDE -> AutoLensModes.entries
            }.asPersistentList()
        }
    }
}
