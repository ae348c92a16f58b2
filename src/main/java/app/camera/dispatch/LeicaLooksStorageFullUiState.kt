/*
 * Immutable data for the storage full screen; the view model stores the all-default instance, with
 * empty lists and a zero limit, when space remains.
 */
package app.camera.dispatch

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

data class LeicaLooksStorageFullUiState(
    val looks: ImmutableList<DeletableLook> = persistentListOf(),
    val looksBeingDeleted: ImmutableList<DeletableLook> = persistentListOf(),
    val maxAllowedLooksOnCamera: Int = 0,
    val canContinue: Boolean = false,
)
