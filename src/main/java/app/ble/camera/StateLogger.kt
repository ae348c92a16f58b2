/*
 * Logs one fixed message per kind through the owner's logger and tag. Most kinds pass through
 * LogHelper.log, while kinds 5, 9 and 17 call logger.log directly with a level and an optional
 * throwable. Only kinds 1 to 5, 8 and 12 put the value t into the text; the rest log a constant
 * message.
 */
package app.ble.camera

import android.util.Log
import app.log.Logger
import app.util2.LogHelper
import app.wifi2.FrequencyBand2G
import com.evrerex.bluetooth.ble.MalformedBssidException
import io.reactivex.rxjava3.functions.Consumer

class StateLogger(val owner: WifiController, val kind: Int) : Consumer<Any> {
    /**
     * Both are read from the owner and cast on every access, so a value of the wrong type throws
     * ClassCastException here.
     */
    private val logger get() = owner.logger.value as Logger
    private val tag get() = owner.tag.value as String

    override fun accept(t: Any) {
        when (kind) {
            0 -> LogHelper.log(
                logger,
                tag,
                "Connection to bluetooth device",
            )
            1 -> LogHelper.log(
                logger, tag, "Read value power state: $t"
            )
            2 -> LogHelper.log(
                logger, tag, "Read value wifi state: $t"
            )
            3 -> LogHelper.log(
                logger, tag, "Read combined value isWifiOn: $t"
            )
            4 -> LogHelper.log(
                logger,
                tag,
                "Received new value wifi state: $t",
            )
            5 -> {
                var isValid = true
                val str = t as String
                // A string is valid only with exactly 17 characters and not the all-zero form; the
                // length-0 test is already covered by the length-17 test. For example, "AA:BB" has
                // 5 characters and is invalid.
                if (str.length == 0 || str.length != 17 || str.equals("00:00:00:00:00:00")) isValid = false
                when (isValid) {
                    true -> logger.log(
                        Log.VERBOSE,
                        tag,
                        "Read value BSSID: $str",
                        null
                    )
                    else -> logger.log(
                        6, tag, "Read value BSSID: $str but it was invalid", if (str.takeUnless { it.isBlank() } != null) {
                            // An invalid but non-blank string is logged with a
                            // MalformedBssidException attached; a blank string gets no throwable.
                            MalformedBssidException(str)
                        } else null
                    )
                }
            }
            6 -> LogHelper.log(logger, tag, "Read value serial number")
            7 -> LogHelper.log(logger, tag, "Reading value firmware revision")
            8 -> LogHelper.log(logger, tag, "Read value firmware revision: $t")
            // Kinds 9, 16 and 17 need t to be a Throwable, or the cast fails.
            9 -> logger.log(Log.ERROR, tag, "Failed reading value firmware revision", t as Throwable)
            10 -> LogHelper.log(logger, tag, "Read value ssid")
            11 -> LogHelper.log(logger, tag, "Reading value wifi frequency")
            12 -> LogHelper.log(logger, tag, "Read value wifi frequency: $t")
            13 -> LogHelper.log(logger, tag, "Read value password")
            // Kinds 14 to 16 report FrequencyBand2G, not t.
            14 -> LogHelper.log(logger, tag, "Setting WiFi frequency to $FrequencyBand2G")
            15 -> LogHelper.log(logger, tag, "Set WiFi frequency to $FrequencyBand2G")
            16 -> LogHelper.log(logger, tag, "Error setting WiFi frequency to $FrequencyBand2G", t as Throwable)
            // Every kind not matched above, including negative kinds and kinds past 17, logs the
            // success message for the friendly name.
            17 -> logger.log(Log.ERROR, tag, "Writing device friendly name failed", t as Throwable)
            else -> LogHelper.log(logger, tag, "Wrote device friendly name")
        }
    }
}
