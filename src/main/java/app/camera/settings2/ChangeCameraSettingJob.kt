/*
 * Applies one setting change to the camera and reports the outcome. The UI state goes through
 * mapper variant 0 before the awaited call. On success a restart event may follow, then an
 * analytics event. Any exception undoes the state change, posts a failure event and reloads the
 * settings.
 */
package app.camera.settings2

import analytics4.AnalyticsEvent
import kotlinx.coroutines.rx3.await
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import logging.AppLogger

internal class ChangeCameraSettingJob constructor(
    val viewModel: CameraSettingsViewModel,
    val settingType: SettingType,
    val settingValue: SettingValue?
) {
    suspend fun run() {
        val cameraSettings = viewModel.cameraManager
        try {
            // Variant 1 in the catch below undoes this, and the collector applies the same variant
            // once a change has come through.
            viewModel.updateState { SettingValueMapper(settingType, 0).invoke(it) as CameraSettingsUiState }
            if (settingType != SettingType.SELF_TIMER) {
                // A null settingValue throws here, and the catch handles it like a failed call.
                cameraSettings.setSettingValue(settingValue!!, false).await()
            } else {
                // The self timer is switched on before its value is applied
                cameraSettings.setSettingValue(SettingValue.SELFTIMER_ENABLED_ON, false).await()
                cameraSettings.setSettingValue(settingValue!!, false).await()
            }
            // This is checked only after the value was applied, so a failed change posts no
            // restart event.
            if (cameraSettings.settingService.settingRequiresRestart(settingType)) {
                viewModel.postEvent(RestartRequiredEvent())
            }
            val properties = buildMap {
                put("type", settingType.name)
                if (settingValue != null) {
                    put("value", settingValue.name)
                }
                put("from", "Settings")
            }
            viewModel.analytics.logEvent(AnalyticsEvent("Camera Settings changed", properties))
        } catch (exception: Exception) {
            viewModel.updateState { SettingValueMapper(settingType, 1).invoke(it) as CameraSettingsUiState }
            viewModel.postEvent(SettingChangeFailedEvent(settingValue))
            CameraSettingsViewModel.reloadSettings(viewModel)
            AppLogger.e(exception, "Could not change setting $settingType to $settingValue")
        }
    }
}
