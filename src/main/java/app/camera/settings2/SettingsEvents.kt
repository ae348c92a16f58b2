package app.camera.settings2

import kotlinx.collections.immutable.PersistentList
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

/** What the camera settings screen offers beside the camera's own settings. */
enum class SettingFeature { CONTENT_AUTHENTICITY, LEICA_LOOKS, FORMAT_STORAGE }

/** The camera information rows of the settings list. */
enum class CameraInfoKind { FIRMWARE_VERSION }

/** An event the camera settings view model posts; postEvent reduces it into the state. */
sealed interface SettingsEvent

object Events {
    /** The camera is connected: its settings are loaded again. */
    object Connect : SettingsEvent

    /** The connection came back while a dialog is open: the settings are loaded once it closes. */
    object ConnectionRefreshed : SettingsEvent

    class ValueUpdated(val items: PersistentList<CameraSettingItem>, val visibleSettings: PersistentList<CameraSettingItem>) : SettingsEvent

    class StartedLoadingSettings(val viewModel: CameraSettingsViewModel, val items: PersistentList<CameraSettingItem>) : SettingsEvent
}

object DelayedCameraCommand {
    /** Loading takes longer than half a second: the screen shows that it loads. */
    object Start : SettingsEvent
}

/** One-shot events for the screen, handed on through CameraSettingsViewModel.screenEvents. */
object OpenContentAuthenticity : SettingsEvent
object OpenLeicaLooks : SettingsEvent
object OpenFormatStorage : SettingsEvent
object OpenObvaRen : SettingsEvent
object CameraDisconnectedEvent : SettingsEvent
class RestartRequiredEvent : SettingsEvent
class SettingChangeFailedEvent(val settingValue: SettingValue?) : SettingsEvent
