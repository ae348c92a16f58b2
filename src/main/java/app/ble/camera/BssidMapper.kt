/*
 * Post-processes a BSSID read from the device, with id choosing the branch: id 0 and any id other
 * than 1 trim trailing zeros from the raw bytes, while id 1 turns a read failure into an
 * empty-string fallback.
 */
package app.ble.camera

import android.util.Log
import app.util2.log
import com.polidea.rxandroidble3.exceptions.BleCharacteristicNotFoundException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class BssidMapper(
    @JvmField val device: QualaraDeviceCommands,
    @JvmField val id: Int
) : Function<Any, Any> {

    override fun apply(t: Any): Any {
        return when (id) {
            0 -> device.trimTrailingZeros(t as ByteArray)
            1 -> {
                val throwable = t as Throwable
                // A BleCharacteristicNotFoundException is not logged; every other error is logged
                // at ERROR level before the fallback is returned.
                val ignore = throwable is BleCharacteristicNotFoundException
                if (!ignore) {
                    device.logger.log(
                        level = Log.ERROR,
                        tag = device.tag,
                        message = "Could not get bssid",
                        error = throwable
                    )
                }

                // Returns a Single emitting an empty string, not a plain string, so whoever
                // receives this branch's result gets a source to subscribe to.
                Single.just("")
            }
            else -> device.trimTrailingZeros(t as ByteArray)
        }
    }
}
