/*
 * Screen state: a nullable title resource, the loaded pages (empty until loading succeeds),
 * whether the next button shows, and pending one-shot events, all held in immutable collections.
 */
package app.instructions

import androidx.annotation.StringRes
import androidx.compose.runtime.Stable
import app.camera.util.UiStateBase
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

@Stable
data class InstructionUiState(
    @StringRes val title: Int?,
    val instructions: ImmutableList<InstructionData> = persistentListOf(),
    val showNextButton: Boolean = false,
    override val events: PersistentList<StateEvent> = persistentListOf(),
) : UiStateBase()
