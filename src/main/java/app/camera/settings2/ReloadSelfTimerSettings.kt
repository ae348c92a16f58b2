/*
 * Rereads both self-timer settings and puts the built item into the SELF_TIMER entry. A null item
 * leaves that entry marked as loading. Other failures are logged and start a full reload.
 */
package app.camera.settings2

import app.camera.settings3.SettingResultType
import kotlinx.coroutines.rx3.await
import logging.AppLogger
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import java.util.concurrent.CancellationException

suspend fun CameraSettingsViewModel.reloadSelfTimerSettings() {
    try {
        val selfTimerSettingValues = selfTimerSettings.map { SettingResultType(it, cameraManager.observeSetting(it, Priority.HIGH, false).await()) }

        val selfTimerSetting =
            settingsMapper.buildSelfTimerItem(selfTimerSettingValues)

        updateSettingValue(SettingType.SELF_TIMER, selfTimerSetting)
    } catch (e: CancellationException) {
        AppLogger.logger.debug("Reloading self-timer settings got cancelled")
    } catch (e: Exception) {
        AppLogger.logger.e(e, "Reloading self-timer settings failed")
        CameraSettingsViewModel.reloadSettings(this)
    }
}
