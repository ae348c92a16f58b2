/*
 * A failed settings read logs an error and an analytics event with no properties. A successful
 * read logs the read settings merged with the camera's properties.
 */
package app.camera.connection

import analytics4.AnalyticsEvent
import app.camera.settings3.SettingResultType
import app.log.AppLogger
import app.util2.CameraInfoMapper

/**
 * Tracks the result of reading the current camera settings.
 * Kind 0 handles a read failure, any other kind the list of read settings.
 */
class SettingsReadCallback(
    private val host: ConnectionManagerHolder,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val cause = arg as Throwable
                AppLogger.error(cause, "Failed to get current camera settings supported by the app")
                host.analytics.logEvent(
                    AnalyticsEvent(
                        "User Camera Settings Reading failed",
                        emptyMap(),
                    ),
                )
            }
            else -> {
                val settings = arg as List<SettingResultType>
                val cameraDetails = host.cameraDetails.currentValue()
                // Without current camera details, a successful read logs nothing.
                if (cameraDetails != null) {
                    val allValues = settings.associate { it.settingType to it.settingResult.currentValue }
                    val meta = CameraInfoMapper.cameraProperties(cameraDetails)
                    val values = LinkedHashMap<String, String>()
                    // Keys and values become enum names, and for a duplicated setting type the
                    // last result wins.
                    for ((type, value) in allValues) {
                        values[type.name] = value.name
                    }

                    // On a key clash, setting entries override camera properties because the
                    // right-hand map wins in plus. Example: properties {model: X} plus settings
                    // {S: V} log both keys.
                    host.analytics.logEvent(
                        AnalyticsEvent(
                            "User Camera Settings obtained",
                            meta + values.toMap(),
                        ),
                    )
                }
            }
        }
        return Unit
    }
}
