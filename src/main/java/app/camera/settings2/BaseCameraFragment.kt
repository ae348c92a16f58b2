/*
 * Lets camera screens leave the settings flow. handleEvents pops back to a fixed destination on
 * each SettingsAction. openSettings hands key-value results to the previous back-stack entry and
 * then pops. If nothing can be popped, the hosting activity finishes.
 */
package app.camera.settings2

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

abstract class BaseCameraFragment : Fragment() {
    fun handleEvents(events: List<CameraSettingBase>) {
        for (event in events) {
            if (event == SettingsAction && !findNavController().popBackStack(2131362699, false)) {
                activity?.finish()
            }
        }
    }

    fun openSettings(vararg settings: Pair<String, Any?>) {
        val navController = findNavController()
        val savedStateHandle = navController.previousBackStackEntry?.savedStateHandle
        if (savedStateHandle != null) {
            // Records which screen the settings were opened from.
            savedStateHandle["previouslyOpenedSettings"] = navController.currentDestination?.id
        }
        for ((key, value) in settings) {
            savedStateHandle?.set(key, value)
        }

        if (!navController.popBackStack()) {
            activity?.finish()
        }
    }
}
