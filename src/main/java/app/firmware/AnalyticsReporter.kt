/*
 * Sends analytics events to the tracker. Each event merges the caller's parameters with the camera
 * properties looked up by camera name.
 */
package app.firmware

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import camera.CameraLookup

class AnalyticsReporter(
    private val tracker: AnalyticsTracker,
    private val cameraInfo: CameraLookup
) {

    fun sendEvent(cameraName: String, firmwareVersion: String, params: Map<String, Any>) {
        val eventParams = buildMap<String, Any> {
            putAll(params)
            // Camera properties are put after the caller's parameters, so they replace any caller
            // parameter with the same key.
            putAll(cameraInfo.findCameraProperties(cameraName))
        }

        tracker.logEvent(AnalyticsEvent(firmwareVersion, eventParams))
    }

    fun sendUpdateFailed(cameraName: String, firmwareFileName: String?, params: Map<String, Any>) {
        val eventParams = buildMap<String, Any> {
            putAll(params)
            putAll(cameraInfo.findCameraProperties(cameraName))
        }

        // Update failures are always logged under this fixed event name with the same merged
        // parameters.
        tracker.logEvent(AnalyticsEvent("Firmware Update Failed", eventParams))
    }
}
