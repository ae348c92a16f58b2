/*
 * Handles camera connection outcomes in one Consumer selected by kind. Kind 0 logs the failure and
 * disconnects, kind 1 restarts the initialState tracker and logs its start event, and any other
 * kind turns the error into a failure event. The analytics branches cast eventHolder to
 * AnalyticsManager, so any other holder type throws ClassCastException.
 */
package app.camera.connection

import camera.CameraError
import camera.DiscoveryFailed
import camera.DiscoveryTimeout
import camera.SdkDiscoveryEvents
import com.evrerex.sdk.leica.SdkDiscoveryTimeout
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeoutException

class ConnectResultConsumer(
    val connection: CameraConnection,
    val kind: Int
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                val it = t as Throwable
                AppLogger.instance.warn(it, "Failed connecting. Closing with error")
                connection.disconnect()
            }
            1 -> {
                val tracker = connection.initialState
                tracker.reset()
                // reset() runs before start(), so every attempt is tracked from a cleared state;
                // the start event carries no properties.
                val event = tracker.start(emptyMap())
                (connection.eventHolder as AnalyticsManager).logEvent(event)
            }
            else -> {
                val it = t as Throwable
                val discoveryEvents = SdkDiscoveryEvents.sdkDiscovery
                // The JDK and SDK timeout types both map to DiscoveryTimeout; every other
                // throwable counts as DiscoveryFailed.
                val cameraError: CameraError = if (it is TimeoutException || it is SdkDiscoveryTimeout) DiscoveryTimeout.discoveryTimeout else DiscoveryFailed.discoveryFailed
                val properties: Map<String, String> = buildMap {
                    put("error", cameraError.message)
                    put("errorMessage", it.message ?: "")
                }
                val event = connection.initialState.failWithError(it, properties)
                (connection.eventHolder as AnalyticsManager).logEvent(event)
            }
        }
    }

}
