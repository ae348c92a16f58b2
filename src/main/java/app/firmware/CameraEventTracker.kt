/*
 * Reports camera events by the camera's model name, through an AnalyticsReporter that is taken
 * from Koin on first use and then reused.
 */
package app.firmware

import firmware.Camera
import org.koin.core.component.KoinComponent

class CameraEventTracker() : KoinComponent {
    /**
     * A synchronized lazy runs the factory at most once, even when threads race on first access.
     */
    val reporter: Lazy<AnalyticsReporter> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, AnalyticsReporterFactory())

    fun reportCameraEvent(camera: Camera, firmwareVersion: String, params: Map<String, Any>) {
        reporter.value.sendEvent(
            cameraName = camera.model.name,
            firmwareVersion = firmwareVersion,
            params = params
        )
    }
}
