/*
 * Rereads the lens detection settings once and replaces the LENS_DETECTION entry when the mapper
 * builds one. Any other failure falls back to a full reload.
 */
package app.camera.settings2

import app.camera.settings3.SettingResultType
import kotlinx.coroutines.rx3.await
import logging.AppLogger
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import java.util.concurrent.CancellationException

suspend fun CameraSettingsViewModel.reloadObvaRenSettings() {
    try {
        val obvaRenSettingValues = obvaRenSettings.map { SettingResultType(it, cameraManager.observeSetting(it, Priority.HIGH, false).await()) }

        settingsMapper.buildObvaRenItem(obvaRenSettingValues)?.let {
            updateSettingValue(SettingType.LENS_DETECTION, it)
        }
    } catch (e: CancellationException) {
        AppLogger.logger.debug("Reloading lens detection settings got cancelled")
    } catch (e: Exception) {
        AppLogger.logger.e(e, "Reloading lens detection settings failed")
        CameraSettingsViewModel.reloadSettings(this)
    }
}
