package app.pipeline

import com.evrerex.bluetooth.ble.domain.AdvertisementData
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import java.time.Instant
import java.time.ZoneId

/**
 * Kind 0 ends the pairing by writing the phone's date and time to the camera, handing the
 * pairing's result on; kind 1 connects to the camera that advertised after its wakeup and writes
 * the app id and friendly name (ProprietaryConnector.buildDeviceQuery).
 */
class PairSupplierStep(
    private val connector: ProprietaryConnector,
    private val appId: String,
    private val friendlyName: String,
    private val kind: Int,
) : Function<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any = when (kind) {
        0 -> (connector.session.writeDateTime(Instant.now(), ZoneId.systemDefault()) as Single<Any>).map { value }
        else -> ProprietaryConnector.buildDeviceQuery(connector, (value as AdvertisementData).macAddress, appId, friendlyName)
    }
}
