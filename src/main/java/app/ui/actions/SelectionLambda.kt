/*
 * Updates LooksSettingsUiState for one look held in a SelectedItemHolder. Case 0 toggles that look
 * in the removal set and enables the action only while the set is non-empty; any other case makes
 * the look the current selection.
 */
package app.ui.actions

import kotlinx.collections.immutable.toPersistentSet

class SelectionLambda(@JvmField val selection: SelectedItemHolder, @JvmField val caseIndex: Int) : Function1<Any, Any> {
    override fun invoke(value: Any): Any {

        return when (caseIndex) {
            0 -> {
                val holder = value as LooksSettingsUiState
                val current = holder.selectionForRemoval.toPersistentSet()
                // Toggles the item in the set of looks marked for removal
                val updated = if (current.contains(selection)) current.remove(selection) else current.add(selection)
                // For example, unmarking the only marked look leaves an empty set, so
                // isActionEnabled becomes false.
                holder.copy(isActionEnabled = updated.isNotEmpty(), selectionForRemoval = updated)
            }
            else -> {
                val holder = value as LooksSettingsUiState
                holder.copy(selection = selection)
            }
        }
    }
}
