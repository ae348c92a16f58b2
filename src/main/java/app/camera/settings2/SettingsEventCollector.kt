package app.camera.settings2

import app.camera.settings3.SettingResultType
import app.camera.status.ConnectedState
import app.camera.util.toModelFromProduct
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import logging.AppLogger
import net.grandcentrix.libleica.SettingType

/**
 * Collects connection states (variant 0) or camera setting changes (variant 1) for a [CameraSettingsViewModel].
 */
internal class SettingsEventCollector constructor(
    val viewModel: CameraSettingsViewModel,
    val variant: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (variant) {
            0 -> {
                // A connected camera's settings are loaded and its changes followed; losing it is
                // told to the screen once a camera was shown.
                if (value is ConnectedState) {
                    val camera = viewModel.cameraManager.cameraDetails
                    viewModel.updateState {
                        it.copy(connectedCamera = camera, cameraSupportedSettings = camera?.let { details ->
                            CameraSettingsLists.visibleSettingTypes(details.toModelFromProduct())
                        }.orEmpty().toPersistentList())
                    }
                    viewModel.postEvent(Events.Connect)
                    viewModel.viewModelScope.launch(viewModel.dispatchers.io) { CameraSettingsObserveJob(viewModel).run() }
                } else if (viewModel.state.value.connectedCamera != null) {
                    viewModel.updateState { it.copy(connectedCamera = null) }
                    viewModel.postEvent(CameraDisconnectedEvent)
                }
            }
            else -> {
                val change = value as SettingResultType
                val settings = viewModel.state.value.settingItems
                val settingType = change.settingType
                AppLogger.debug("onCameraSettingChangeObserved: " + settingType + " updated. Loaded settings contain " + settings.size
                        + " entries")
                // Changes that arrive before any settings are loaded are only logged.
                if (!settings.isEmpty()) {
                    // Self timer changes only refresh the self timer; a drive mode change
                    // refreshes it and also updates its own entry.
                    if (settingType != SettingType.SELF_TIMER && settingType != SettingType.SELF_TIMER_ENABLED) {
                        if (settingType == SettingType.DRIVE_MODE) {
                            viewModel.refreshSelfTimerSettings()
                        }
                        val uiSetting = viewModel.settingsMapper.buildItem(change, emptyList())
                        // A change that cannot be mapped is logged and leaves the list as it is.
                        if (uiSetting == null) {
                            AppLogger.w("Attempted to convert SettingResultType " + change + " but could not map to UI setting")
                        } else {
                            // Replaces the entry of the changed type, also in the open category.
                            viewModel.updateSettingValue(settingType, uiSetting)
                            // The change has come through: the entry is no longer being changed.
                            viewModel.updateState { SettingValueMapper(settingType, 1).invoke(it) as CameraSettingsUiState }
                        }
                    } else {
                        viewModel.refreshSelfTimerSettings()
                        // The combined self-timer entry, whichever part came through, is no longer being changed.
                        viewModel.updateState { SettingValueMapper(SettingType.SELF_TIMER, 1).invoke(it) as CameraSettingsUiState }
                    }
                }
            }
        }
    }
}
