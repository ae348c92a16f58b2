/*
 * State reducer chosen by kind. Kind 0 removes the source effect from the pending events, and any
 * other kind adds it. All other fields are copied unchanged.
 */
package memories

internal class MemoriesStateMapper(private val source: MemoriesEffect, private val kind: Int) :
    (MemoriesUiState) -> MemoriesUiState {

    override fun invoke(state: MemoriesUiState): MemoriesUiState {
        return when (kind) {
            0 -> {
                state.copy(events = state.withoutEvent(source))
            }

            else -> {
                state.copy(events = state.withEvent(source))
            }
        }
    }
}
