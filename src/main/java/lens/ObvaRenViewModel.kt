package lens

import androidx.lifecycle.viewModelScope
import app.lens.AutoLensMode
import app.lens.LensSelectMode
import app.lifecycle2.StateViewModel
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.launch

/**
 * The lens detection setting: reads the camera's mode into the state and writes the one picked.
 * post applies a reducer of ObvaRenUiState, such as LensModeAction.
 */
internal class ObvaRenViewModel(
    val obvaRenSource: ObvaRenSource,
    val connectionState: LensSettingsUpdater,
) : StateViewModel<ObvaRenUiState>(ObvaRenUiState(AutoLensMode(false), null, null, persistentListOf())) {

    fun post(reducer: (Any?) -> Any?) = updateState { reducer(it) as ObvaRenUiState }

    fun readMode() {
        viewModelScope.launch { readLensMode(this@ObvaRenViewModel) }
    }

    fun setMode(mode: LensSelectMode) {
        viewModelScope.launch { writeLensMode(this@ObvaRenViewModel, mode) }
    }
}
