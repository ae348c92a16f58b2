package app.ui.actions

import androidx.lifecycle.viewModelScope
import app.camera.feature.LookDeleter
import app.camera.feature.LookSelector
import app.camera.feature.LeicaLookSelector
import app.camera2.LookBase
import app.lifecycle2.StateViewModel
import app.sync2.LeicaLookRepository
import app.util2.CameraConnections
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.collections.immutable.toPersistentSet
import kotlinx.coroutines.launch

/**
 * The Looks on the connected camera: the active one, picking another or the standard look, and
 * removing Looks.
 */
class LeicaLooksSettingsViewModel(
    private val leicaLookRepository: LeicaLookRepository,
    private val lookSelector2: LeicaLookSelector,
    private val lookSelector: LookSelector,
    private val lookDeleter: LookDeleter,
) : StateViewModel<LooksSettingsUiState>(
    LooksSettingsUiState(true, false, ViewMode.Overview, NoSelection, persistentSetOf<LookBase>(), persistentSetOf<SelectedItemHolder>(), 0)
) {
    init {
        load()
    }

    /** Reads the camera's Looks and its active one, and shows them in overview. */
    private fun load() = viewModelScope.launch {
        leicaLookRepository.fetchLookGroup()
            .onSuccess { group ->
                val maxLooks = CameraConnections.getConnectionService(leicaLookRepository.connectionSource).controlService.getMaxLooks()
                update(StateUpdateLambda(true, group.looks.toPersistentSet(), group.activeLook, maxLooks ?: group.looks.size))
            }
            // Loading ends with nothing to act on.
            .onFailure { updateState { it.copy(false, false) } }
    }

    /** In edit mode a tap marks the Look for removal; else the camera makes it its active Look. */
    fun onLookClicked(item: SelectionItem) {
        val holder = item as SelectedItemHolder
        if (state.value.viewMode == ViewMode.Edit) {
            update(SelectionLambda(holder, 0))
        } else {
            viewModelScope.launch { lookSelector2.selectLook(holder.look).onSuccess { update(SelectionLambda(holder, 1)) } }
        }
    }

    fun onStandardLookClicked() = viewModelScope.launch {
        lookSelector.selectStandardLook().onSuccess { updateState { it.copy(selection = NoSelection) } }
    }

    /** The action button starts picking Looks for removal; in edit mode it removes the picked Looks. */
    fun onActionClicked() {
        val current = state.value
        if (current.viewMode == ViewMode.Overview) {
            // Edit mode starts with no Look marked, so Remove waits for a mark (the selection's rule enables it).
            updateState { it.copy(isLoading = false, isActionEnabled = false, viewMode = ViewMode.Edit, selectionForRemoval = persistentSetOf<SelectedItemHolder>()) }
        } else {
            updateState { it.copy(isLoading = true) }
            viewModelScope.launch {
                lookDeleter.deleteLooks(current.selectionForRemoval.map { (it as SelectedItemHolder).look })
                load()
            }
        }
    }

    private fun update(function: (Any) -> Any) = updateState { function(it) as LooksSettingsUiState }
}
