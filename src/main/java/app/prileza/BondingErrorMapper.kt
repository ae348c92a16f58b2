/*
 * Acts as an RxJava error mapper: every error is re-emitted unchanged, except a BLE disconnect
 * whose state is one of three GATT codes, which becomes a BrokenDeviceBondingException while
 * checking is enabled.
 */
package app.prileza

import com.evrerex.bluetooth.ble.BrokenDeviceBondingException
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class BondingErrorMapper(private val searchForKnownBondingErrors: Boolean, cameraInfo: ServicePair?, private val isForgotten: Boolean) :
    Function<Throwable, Observable<Any>> {
    override fun apply(cause: Throwable): Observable<Any> {
        if (!searchForKnownBondingErrors || cause !is BleDisconnectedException) {
            // its not a BleDisconnectedException, thus its certainly not a bonding related error
            return Observable.error(cause)
        }
        val typicalBondingErrorStatusCodes = setOf(
            133,  // GATT_ERROR
            22,  // GATT_CONN_TERMINATE_LOCAL_HOST
            62  // GATT_CONN_FAILED_ESTABLISHMENT
        )
        // For example, a disconnect with state 133 becomes a bonding error, while one with state 8
        // passes through as is.
        return if (typicalBondingErrorStatusCodes.contains(cause.state)) {
            val message =
                if (isForgotten) "Device bonding was likely removed from camera" else "Device bonding was likely removed from phone and app"
            val wasBondingRemovedException = BrokenDeviceBondingException(message, cause)
            Observable.error(wasBondingRemovedException)
        } else {
            Observable.error(cause)
        }
    }
}
