/*
 * Value snapshot of the looks settings screen. As a data class it compares by value, and new
 * states come from copy.
 */
package app.ui.actions

import kotlinx.collections.immutable.ImmutableSet

data class LooksSettingsUiState constructor(
    val isLoading: Boolean,
    val isActionEnabled: Boolean,
    val viewMode: ViewMode,
    val selection: SelectionItem,
    val looks: ImmutableSet<*>,
    val selectionForRemoval: ImmutableSet<*>,
    val maxAllowedLooksOnCamera: Int,
)
