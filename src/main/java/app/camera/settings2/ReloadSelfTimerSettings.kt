package app.camera.settings2

import app.camera.util.CameraRequests
import net.grandcentrix.libleica.SettingType
import java.util.concurrent.CancellationException

suspend fun CameraSettingsViewModel.reloadSelfTimerSettings() {
    try {
        val selfTimerSettingValues = CameraRequests.requestSettings(
            cameraManager,
            selfTimerSettings
        ).await()

        // A null result is passed on, and updateSettingValue then shows the existing entry as
        // loading.
        val selfTimerSetting =
            settingsMapper.buildSelfTimerItem(selfTimerSettingValues)

        updateSettingValue(SettingType.SELF_TIMER, selfTimerSetting)
    } catch (e: CancellationException) {
        AppLogger.logger.debug(e, "Reloading self-timer settings got cancelled")
    } catch (e: Exception) {
        AppLogger.logger.e(e, "Reloading self-timer settings failed")
        CameraSettingsViewModel.reloadSettings(this)
    }
}
