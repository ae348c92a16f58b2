/*
 * Mode 0 takes a Pair of a revision list and Wi-Fi credentials and requires Wi-Fi before the next
 * steps. Any other mode takes a camera address and returns the connect-and-write chain from
 * buildDeviceQuery, using the stored app id and friendly name.
 */
package app.pipeline

import app.camera.state.ProgressFailed
import app.camera.state.WifiCredentials
import app.firmware2.FirmwareStep
import io.reactivex.rxjava3.functions.Function

class WifiConnectMapper(
    private val connector: ProprietaryConnector,
    private val appId: String?,
    private val friendlyName: String?,
    private val mode: Int,
) : Function<Any, Any> {
    override fun apply(payload: Any): Any {
        return when (mode) {
            0 -> {
                val (revisions, credentials) = payload as Pair<List<*>, WifiCredentials>
                connector.connectSubject.f(ProgressFailed)
                val connected = connector.wifiTools.requireWifi(credentials)
                Nd.h_2(connected, ConnectMapper(connector, credentials, appId, friendlyName, 0), 0)
                    .h(FirmwareStep(revisions, 3))
            }
            else -> {
                // Here payload must be the address string.
                val address = payload as String
                ProprietaryConnector.buildDeviceQuery(connector, address, appId, friendlyName)
            }
        }
    }
}
