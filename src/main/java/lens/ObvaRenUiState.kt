package lens

import app.camera.util.UiStateBase
import app.lens.LensSelectMode
import app.lens.MLens
import app.lens.RLens
import kotlinx.collections.immutable.PersistentList

/**
 * UI state of the lens detection setting screen.
 */
data class ObvaRenUiState(
        val mode: LensSelectMode,
        val selectedManualMLens: MLens?,
        val selectedManualRLens: RLens?,
        override val events: PersistentList<Event>
) : UiStateBase()
