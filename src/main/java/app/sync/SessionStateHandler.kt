/*
 * Turns a view model or error handler, held as the receiver, into a one-argument callback whose
 * action the tag chooses. Tag 0 dispatches a ToggleAction with the Boolean argument, and tag 1
 * handles a changed settings entry. Any other tag passes a Throwable to ErrorHandler.handle, and
 * every call returns Unit.
 */
package app.sync

import androidx.lifecycle.viewModelScope
import app.actions.ToggleAction
import app.albums.ActionSettingsEntry
import app.albums.SettingsEntry
import app.albums.SettingsViewModel
import app.common.EntryUpdateAction
import app.errors.ErrorHandler
import app.ui.main.SettingsEntryAction
import kotlin.jvm.internal.j_2
import kotlinx.coroutines.launch

class SessionStateHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val tag: Int
) : j_2(arity, flags, owner, receiver, name, signature), (Any?) -> Any? {

    override fun invoke(p0: Any?): Any? {
        when (tag) {
            0 -> {
                val enabled = p0 as Boolean
                val viewModel = this.receiver as SettingsViewModel
                viewModel.dispatch(ToggleAction(enabled, 10))
            }
            1 -> {
                val entry = p0 as SettingsEntry
                val viewModel = this.receiver as SettingsViewModel
                // Every entry change is dispatched first. Action entries then get a
                // SettingsEntryAction, while other entries are saved by updateEntry on the default
                // dispatcher, using the entries list read before the coroutine starts.
                viewModel.dispatch(EntryUpdateAction(12, entry))
                if (entry is ActionSettingsEntry) {
                    viewModel.dispatch(SettingsEntryAction(15, viewModel, entry))
                } else {
                    val entries = viewModel.entries
                    viewModel.viewModelScope.launch(viewModel.dispatchers.default) {
                        viewModel.updateEntry(entries, entry)
                    }
                }
            }
            else -> {
                (this.receiver as ErrorHandler).handle(p0 as Throwable)
            }
        }
        return Unit
    }

}
