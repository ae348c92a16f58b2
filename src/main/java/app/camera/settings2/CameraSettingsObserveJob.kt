package app.camera.settings2

import java.util.concurrent.CancellationException

internal class CameraSettingsObserveJob constructor(val viewModel: CameraSettingsViewModel) {
    suspend fun run() {
        try {
            viewModel.cameraSettings.observeSettingChanges()
                .collect(SettingsEventCollector(viewModel, 1))
        } catch (exception: CancellationException) {
            vh.d_2.a.b(exception, "Observing camera settings changes got cancelled")
        } catch (exception: Exception) {
            vh.d_2.a.e(exception, "Failed observing camera settings changes")
            viewModel.refreshSettings()
            if (viewModel.stateStore.state.value.pendingSetting != null) {
                viewModel.resetState()
            }
        }
    }
}
