/*
 * Holds the current update step state together with completion and closability flags; handlers
 * copy it to change only the step state.
 */
package app.firmwareupdate

data class ViewState(
    val state: UpdateState,
    val isUpdateCompleted: Boolean,
    val canBeClosed: Boolean,
)
