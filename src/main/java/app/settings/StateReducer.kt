/*
 * Returns a copy of the state with the action added to events when operation is 0, and removed for
 * any other operation.
 */
package app.settings

internal class StateReducer(private val action: SettingsAction, private val operation: Int) :
    (SettingsUiState) -> SettingsUiState {
    override fun invoke(state: SettingsUiState): SettingsUiState {
        when (operation) {
            0 -> return state.copy(events = state.addEvent(action))
            else -> return state.copy(events = state.removeEvent(action))
        }
    }
}
