package lens

import app.camera.util.UiStateBase
import app.collections.AbstractPersistentList
import app.lens.LensSelectMode
import app.lens.MLens
import app.lens.RLens

/**
 * UI state of the lens detection setting screen.
 */
data class ObvaRenSettingUiState(
        val mode: LensSelectMode,
        val selectedManualMLens: MLens?,
        val selectedManualRLens: RLens?,
        override val events: AbstractPersistentList<Event>
) : UiStateBase()
