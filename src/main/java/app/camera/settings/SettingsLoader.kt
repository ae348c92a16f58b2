/*
 * Handles loaded settings in two steps: the first stores the list on the presenter and hands a
 * second step to deliverToView, which renders the stored list and the self timer state on the
 * fragment it is given.
 */
package app.camera.settings

import app.camera.settings3.CameraSetting
import app.base.deliverToView

/**
 * Stores loaded settings and shows them on the attached view, selected by [viewType].
 */
class SettingsLoader(private val viewModel: SettingsPresenter, private val viewType: Int) :
    (Any) -> Unit {
    override fun invoke(arg: Any) {
        when (viewType) {
            SETTING_LOADER -> {
                @Suppress("UNCHECKED_CAST")
                viewModel.settingsSource = arg as List<CameraSetting>
                viewModel.deliverToView(SettingsLoader(viewModel, FRAGMENT_LOADER))
            }
            else -> {
                val view = arg as SettingsDialogFragment
                view.showSettings(viewModel.settingsSource!!, viewModel.selfTimerSetting)
            }
        }
    }

    companion object {
        const val SETTING_LOADER = 0
        const val FRAGMENT_LOADER = 1
    }
}
