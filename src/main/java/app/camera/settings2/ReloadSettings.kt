/*
 * Runs a full reload: reads each supported setting, builds and flattens the items, and posts
 * StartedLoadingSettings. A child job shows loading if this lasts over half a second. Errors,
 * including a missing camera, are only logged and post nothing.
 */
package app.camera.settings2

import app.camera.settings3.SettingResultType
import kotlinx.coroutines.rx3.await
import logging.AppLogger
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import com.evrerex.oneleicaapp.connection.NotConnectedException
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.reloadSettings(viewModel: CameraSettingsViewModel) {
    val job = launch {
        viewModel.delayedCameraCommand()
    }
    try {

        val camera = viewModel.state.value.connectedCamera
            ?: throw NotConnectedException()

        // The camera's supported settings among the screen's, each read with its offered values.
        val cameraManager = viewModel.cameraManager
        val allSettingValues = cameraManager.loadSupportedSettings().await()
            // The content authenticity setting is read too: buildItems offers the content credentials by it.
            .filter { it in viewModel.state.value.cameraSupportedSettings || it == SettingType.CONTENT_AUTHENTICITY }
            .map { SettingResultType(it, cameraManager.observeSetting(it, Priority.HIGH, false).await()) }

        val settings = CameraSettingsViewModel.buildItems(viewModel, allSettingValues, camera)

        val newSettings = CameraSettingsViewModel.flattenItems(settings).toPersistentList()

        // Cancelled before posting, so the delayed loading event won't follow the event that ends
        // loading.
        job.cancel()

        viewModel.postEvent(
            Events.StartedLoadingSettings(
                viewModel,
                newSettings
            )
        )
    } catch (e: CancellationException) {
        AppLogger.logger.debug("Reloading settings got cancelled")
    } catch (e: Exception) {
        AppLogger.logger.e(e, "Reloading settings failed")
    } finally {
        // delayedCameraCommand never returns on its own, so without this the enclosing launch
        // would wait on it forever.
        job.cancel()
    }
}
