/*
 * Builds a new LooksSettingsUiState from a fresh look set. The first parameter is reset to false
 * and the second records whether the set is non-empty. When overview is true, the view switches to
 * Overview and the removal set is emptied; otherwise both are kept from the old state.
 */
package app.ui.actions

import app.camera2.LookBase
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.persistentSetOf

class StateUpdateLambda(
    @JvmField val overview: Boolean,
    @JvmField val looks: ImmutableSet<LookBase>?,
    @JvmField val selectedItem: LookBase?,
    @JvmField val selectedIndex: Int
) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {
        val holder = value as LooksSettingsUiState
        val viewMode = if (overview) ViewMode.Overview else holder.viewMode
        val hasLooks = looks != null && looks.isNotEmpty()
        val selected: SelectionType = if (selectedItem != null) {
            SelectedItemHolder(selectedItem)
        } else {
            NoSelection
        }
        // A null looks argument becomes an empty persistent set, so hasLooks is false in that case
        // as well.
        val looksCollection = looks ?: persistentSetOf<LookBase>()
        val selectionForRemoval = if (overview) persistentSetOf<SelectedItemHolder>() else holder.selectionForRemoval
        return holder.copy(false, hasLooks, viewMode, selected, looksCollection, selectionForRemoval, selectedIndex)
    }
}
