package app.camera.settings2

import T6.z6_2
import common.StateUpdater
import connection.Connected
import connection.ConnectionState
import connection.Disconnected
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.flow.FlowCollector
import net.grandcentrix.libleica.SettingType
import settings.SettingChange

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
                val connectionState = value as ConnectionState
                // State is reset before the connected update so earlier values do not carry over
                // into the refreshed settings.
                if (connectionState is Connected) {
                    viewModel.resetState()
                    viewModel.updateState(StateUpdater(25, connectionState, viewModel))
                    viewModel.refreshSettings()
                } else {
                    // Only Connected and Disconnected are expected; any other state throws
                    // NoWhenBranchMatchedException.
                    if (connectionState != Disconnected) {
                        throw NoWhenBranchMatchedException()
                    }
                    // Any running settings job is cancelled before the disconnect event is sent.
                    viewModel.settingsJob?.cancel(null)
                    viewModel.sendEvent(CameraDisconnectedEvent)
                }
            }
            else -> {
                // A null change throws NullPointerException.
                val change = (value as SettingChange?)!!
                val settings = viewModel.stateStore.state.value.settings
                val logger = vh.d_2.a
                val size = settings.size
                val settingType = change.settingType
                logger.m("onCameraSettingChangeObserved: " + settingType + " updated. Loaded settings contain " + size
                        + " entries")
                // Changes that arrive before any settings are loaded are only logged.
                if (!settings.isEmpty()) {
                    // Self timer changes only refresh the self timer; a drive mode change
                    // refreshes it and also updates its own entry.
                    if (settingType != SettingType.SELF_TIMER && settingType != SettingType.SELF_TIMER_ENABLED) {
                        if (settingType == SettingType.DRIVE_MODE) {
                            viewModel.refreshSelfTimer()
                        }
                        val uiSetting = viewModel.settingMapper.toUiSetting(change, emptyList())
                        // A change that cannot be mapped is logged and leaves the list as it is.
                        if (uiSetting == null) {
                            logger.o("Attempted to convert SettingResultType " + change + " but could not map to UI setting")
                        }
                        if (uiSetting != null) {
                            val items = settings.toMutableList()
                            var index = 0
                            // Replaces the first entry of the changed type, also inside groups, then publishes the list
                            for (item in items) {
                                // Only the first matching entry is replaced; if nothing matches,
                                // no update is published.
                                var replaced = false
                                if (item is SettingItem) {
                                    if (item.setting.settingType == settingType) {
                                        items[index] = SettingItem(uiSetting)
                                        replaced = true
                                    }
                                } else if (item is SettingGroup) {
                                    if (!item.items.isEmpty()) {
                                        var groupIndex = 0
                                        for (groupItem in item.items) {
                                            if (groupItem is SettingItem && groupItem.setting.settingType == settingType) {
                                                // The group is copied rather than edited, keeping
                                                // its header and all other entries.
                                                val groupItems = item.items.toMutableList()
                                                groupItems[groupIndex] = SettingItem(uiSetting)
                                                val newGroupItems = z6_2.e(groupItems)
                                                items[index] = SettingGroup(item.header, newGroupItems)
                                                replaced = true
                                                break
                                            }
                                            groupIndex++
                                        }
                                    }
                                }
                                if (replaced) {
                                    val newItems = z6_2.e(items)
                                    viewModel.updateState(SettingsListUpdate(viewModel, uiSetting, change, newItems, 0))
                                    break
                                }
                                index++
                            }
                        }
                    } else {
                        viewModel.refreshSelfTimer()
                    }
                }
            }
        }
    }
}
