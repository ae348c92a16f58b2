/*
 * Collects each view-model state into EventCollector with id 9 until the coroutine is cancelled.
 */
package app.camera.settings2

import app.camera.dispatch.EventCollector
import com.evrerex.oneleicaapp.settings.camera.CameraSettingsFragment

suspend fun CameraSettingsFragment.collectSettingErrors() {
    viewModel.state
        .collect(EventCollector(9, this))
}
