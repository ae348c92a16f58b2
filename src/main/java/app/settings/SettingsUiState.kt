/*
 * Immutable settings screen state. events holds pending actions, which StateReducer adds or
 * removes, and isPlayStoreVersion defaults to true.
 */
package app.settings

import app.camera.util.UiStateBase
import kotlinx.collections.immutable.PersistentList
import user.UserInfo

internal data class SettingsUiState(
    val userInfo: UserInfo?,
    val isCameraConnected: Boolean,
    val hasCameraSettings: Boolean,
    val isPlayStoreVersion: Boolean = true,
    val sdkVersion: String,
    override val events: PersistentList<SettingsAction>,
) : UiStateBase()
