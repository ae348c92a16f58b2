package app.ui.actions

import Kf.d_2

/**
 * As a data class, two states with equal field values compare equal.
 */
data class LeicaLooksSettingsUiState constructor(
    val showLoading: Boolean,
    val isActionButtonEnabled: Boolean,
    val viewMode: ViewMode,
    val selection: SelectionItem,
    val looks: d_2<*>,
    val selectionForRemoval: d_2<*>,
    val maxAllowedLooksOnCamera: Int,
)
