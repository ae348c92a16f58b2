/*
 * Maps Wi-Fi discovery output by kind. Kind 0 narrows a result list to distinct cameras of the
 * requested type, and any other kind turns a discovery error into an erroring Single.
 */
package app.camera.connection

import android.util.Log
import com.evrerex.sdk.leica.SdkDiscoveryTimeout
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.TimeoutException

class DiscoveryResultMapper(
        val request: CameraMetaInfo,
        val kind: Int
) : Function<Any, Any> {

    override fun apply(o: Any): Any {
        when (kind) {
            0 -> {
                val discoveredCameras: List<WifiDiscoveryResult> =  o as List<WifiDiscoveryResult>
                AppLogger.instance.log(Log.DEBUG, discoveredCameras.toString())
                // distinct() keeps the first of equal cameras, so two results for one camera yield
                // one entry.
                return discoveredCameras.map { it.camera }.distinct().filter { it.cameraType == request.cameraType }
            }
            else -> {
                val it =  o as Throwable
                return if ( it is TimeoutException ) Single.error<Any>(
                        SdkDiscoveryTimeout(DiscoveryProtocols.describe(this.request.protocol)))
                else Single.error<Any>(it)
            }
        }
    }

}
