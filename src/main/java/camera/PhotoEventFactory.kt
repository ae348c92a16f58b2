/*
 * Builds the photo-taken analytics event from the self-timer setting, an optional optical zoom
 * value and the camera's model properties.
 */
package camera

import analytics4.AnalyticsEvent
import app.camera.settings3.CameraModel2
import app.camera.settings3.EnabledDuration
import app.camera.settings3.ModeMarker
import app.camera.settings3.SelfTimerOff
import app.util2.modelProperties

internal object PhotoEventFactory {
    fun buildPhotoTakenEvent(
        camera: CameraModel2,
        selfTimerSetting: ModeMarker,
        opticalZoomValue: Short?
    ): AnalyticsEvent {
        val mapOfPairs = buildMap<String, Any> {
            // The timer is written as its duration's seconds value with an s suffix, so 10 gives
            // 10s, or as off when it is disabled.
            val selfTimerSeconds = when (selfTimerSetting) {
                is EnabledDuration -> (selfTimerSetting.currentDuration.seconds).toString() + "s"
                is SelfTimerOff -> "off"
            }
            put("self-timer", selfTimerSeconds)

            opticalZoomValue?.let {
                put("opticalZoomValue", opticalZoomValue)
            }

            // Model properties are added last, so any key they share with the entries above
            // replaces that entry.
            putAll(camera.modelProperties())
        }
        return AnalyticsEvent("Photo taken", mapOfPairs)
    }
}
