package app.prileza

import Ad.n_2
import Dd.g_2
import com.evrerex.bluetooth.ble.BrokenDeviceBondingException
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException

class BondingErrorMapper(private val searchForKnownBondingErrors: Boolean, cameraInfo: CameraInfo?, private val isForgotten: Boolean) :
    g_2<Throwable, n_2<Any>> {
    override fun apply(cause: Throwable): n_2<Any> {
        // When the search is off, or the failure is not a disconnect, the original error is passed
        // on unchanged.
        if (!searchForKnownBondingErrors || cause !is BleDisconnectedException) {
            // its not a BleDisconnectedException, thus its certainly not a bonding related error
            return n_2.l(cause)
        }
        val typicalBondingErrorStatusCodes = setOf(
            133,  // GATT_ERROR
            22,  // GATT_CONN_TERMINATE_LOCAL_HOST
            62  // GATT_CONN_FAILED_ESTABLISHMENT
        )
        // Only these status codes count as a lost bonding; other disconnects keep their original
        // error.
        return if (typicalBondingErrorStatusCodes.contains(cause.state)) {
            // isForgotten chooses which side the message blames for losing the bonding.
            val message =
                if (isForgotten) "Device bonding was likely removed from camera" else "Device bonding was likely removed from phone and app"
            val wasBondingRemovedException = BrokenDeviceBondingException(message, cause)
            n_2.l(wasBondingRemovedException)
        } else {
            n_2.l(cause)
        }
    }
}
