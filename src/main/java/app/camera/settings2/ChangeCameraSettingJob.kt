package app.camera.settings2

import analytics4.AnalyticsEvent
import kotlinx.coroutines.rx3.await
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import util.CameraSettingCommands

internal class ChangeCameraSettingJob constructor(
    val viewModel: CameraSettingsViewModel,
    val settingType: SettingType,
    val settingValue: SettingValue?
) {
    suspend fun run() {
        val cameraSettings = viewModel.cameraSettings
        try {
            // Progress is marked with variant 0 here and with variant 1 on failure.
            viewModel.updateState(SettingProgressUpdate(settingType, 0))
            if (settingType != SettingType.SELF_TIMER) {
                CameraSettingCommands.setValue(cameraSettings, settingValue).await()
            } else {
                // The self timer is switched on before its value is applied
                CameraSettingCommands.setValue(cameraSettings, SettingValue.SELFTIMER_ENABLED_ON).await()
                CameraSettingCommands.setValue(cameraSettings, settingValue).await()
            }
            // The restart check runs only after the value has been applied.
            if (cameraSettings.connectedCamera().settingRequiresRestart(settingType)) {
                viewModel.sendEvent(RestartRequiredEvent())
            }
            val properties = buildMap {
                put("type", settingType.name)
                // The value key is left out when no value is given.
                if (settingValue != null) {
                    put("value", settingValue.name)
                }
                put("from", "Settings")
            }
            viewModel.analytics.trackEvent(AnalyticsEvent("Camera Settings changed", properties))
        } catch (exception: Exception) {
            viewModel.updateState(SettingProgressUpdate(settingType, 1))
            viewModel.sendEvent(SettingChangeFailedEvent(settingValue))
            viewModel.refreshSettings()
            vh.d_2.a.e(exception, "Could not change setting $settingType to $settingValue")
        }
    }
}
