/*
 * Logs the outcome of device info reads and writes from Rx callbacks, with id choosing the
 * message: BSSID validation, firmware revision start, result and failure, SSID, friendly-name
 * failure and success, and time information success and failure. Ids 0, 2 and 4 expect a String,
 * id 3, id 5 and any id above 7 expect a Throwable, and the others ignore their argument.
 */
package app.ble.camera

import android.util.Log
import app.util2.log
import com.evrerex.bluetooth.ble.MalformedBssidException
import com.polidea.rxandroidble3.exceptions.BleCharacteristicNotFoundException
import io.reactivex.rxjava3.functions.Consumer

class WifiInfoLogger(
    @JvmField val device: QualaraDeviceCommands,
    @JvmField val id: Int
) : Consumer<Any> {

    override fun accept(t: Any) {
        return when (id) {
            0 -> {
                val value = t as String
                // A valid BSSID has exactly 17 characters and is not all zeros; for example,
                // "AA:BB:CC:DD:EE:FF" passes, while "" or "00:00:00:00:00:00" is logged as an
                // error.
                val isValid =
                    value.isNotEmpty() && value.length == 17 && value != "00:00:00:00:00:00"
                if (isValid) {
                    device.logger.log(
                        tag = device.tag,
                        message = "readBSSID: $value",
                        level = Log.VERBOSE
                    )
                } else {
                    // A blank value is logged without an exception, while any other invalid value
                    // carries a MalformedBssidException holding that value.
                    device.logger.log(
                        level = Log.ERROR,
                        tag = device.tag,
                        message = "readBSSID: $value but it was invalid",
                        error =
                        if (value.isNotBlank()) {
                            MalformedBssidException(
                                value
                            )
                        } else null
                    )
                }
            }
            // Ignores its argument, so it can be attached where the emitted value is unused, such
            // as on subscription.
            1 -> device.logger.log(
                tag = device.tag,
                message = "Reading value firmware revision"
            )
            2 -> {
                val value = t as String
                device.logger.log(
                    tag = device.tag,
                    message = "Read value firmware revision: $value"
                )
            }
            3 -> {
                val error = t as Throwable
                val isBleCharacteristicNotFoundException =
                    error is BleCharacteristicNotFoundException
                // A missing characteristic is logged at INFO as not supported rather than as an
                // error.
                if (isBleCharacteristicNotFoundException) {
                    device.logger.log(
                        tag = device.tag,
                        message = "Failed reading value firmware revision: Not supported.",
                        level = Log.INFO
                    )
                } else {
                    device.logger.log(
                        level = Log.ERROR,
                        tag = device.tag,
                        message = "Failed reading value firmware revision",
                        error = error
                    )
                }
            }
            4 -> {
                val value = t as String
                device.logger.log(
                    tag = device.tag,
                    message = "readSSID: $value"
                )
            }
            5 -> {
                val error = t as Throwable
                device.logger.log(
                    level = Log.ERROR,
                    tag = device.tag,
                    message = "Writing device friendly name failed",
                    error = error
                )
            }
            6 -> device.logger.log(
                tag = device.tag,
                message = "Wrote device friendly name"
            )
            7 -> device.logger.log(
                tag = device.tag,
                message = "Wrote timeInformation"
            )
            else -> {
                // Any id above 7 lands here and must be given a Throwable.
                val error = t as Throwable
                device.logger.log(
                    level = Log.ERROR,
                    tag = device.tag,
                    message = "Error on writeTimeInformation",
                    error = error
                )
            }
        }
    }
}
