/*
 * Saves one dialog choice to the view model's shared preferences and then forwards it to the view
 * model as an event. The kind value picks the setting: 0 for selection, 1 for file type, 2 for
 * include-videos, and anything else for delete-after-download.
 */
package app.lambdas

import app.scaffold.ViewActionHandler
import app.locationsettings.BooleanActionHandler

class PreferenceWriter(
    private val fragment: DownloadAssistantFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(option: Any?) {
        when (kind) {
            0 -> {
                // Each branch casts the argument, so a value of the wrong type for this kind
                // throws ClassCastException; each instance must be wired to a callback of the
                // matching type.
                val selection = option as SelectionOption
        val viewModel = fragment.viewModel
        val editor = viewModel.preferences.preferences.edit()
        editor.putString("selection_key", selection.selection.name)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the event sent next does not wait on storage.
        editor.apply()
        viewModel.sendEvent(PrintSession(selection, viewModel))
            }
            1 -> {
                val filetype = (option as FiletypeOption)
        val viewModel = fragment.viewModel
        val editor = viewModel.preferences.preferences.edit()
        editor.putString("file_type_key", filetype.name)
        editor.apply()
        viewModel.sendEvent(ViewActionHandler(27, filetype))
            }
            2 -> {
                val shouldInclude = option as Boolean
        val viewModel = fragment.viewModel
        val editor = viewModel.preferences.preferences.edit()
        editor.putBoolean("video_included_key", shouldInclude)
        editor.apply()
        viewModel.sendEvent(BooleanActionHandler(shouldInclude, viewModel))
            }
            else -> {
                val shouldDelete = option as Boolean
        val viewModel = fragment.viewModel
        val editor = viewModel.preferences.preferences.edit()
        editor.putBoolean("delete_after_download_key", shouldDelete)
        editor.apply()
        viewModel.sendEvent(BooleanActionHandler(shouldDelete, 9))
            }
        }
    }
}
