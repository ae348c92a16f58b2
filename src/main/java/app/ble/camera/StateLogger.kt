package app.ble.camera

import app.util2.LogHelper
import app.wifi2.FrequencyBand2G
import com.evrerex.bluetooth.ble.MalformedBssidException

/**
 * kind selects the message. For most kinds t is only interpolated into the text.
 */
class StateLogger(val owner: WifiController, val kind: Int) : Dd.e_2<Any> {
    override fun accept(t: Any) {
        when (kind) {
            0 -> LogHelper.log(
                WifiController.getLogger(owner),
                owner.tag,
                "Connection to bluetooth device",
                0,
                null,
                12
            )
            1 -> LogHelper.log(
                owner.logger, owner.tag, "Read value power state: $t", 0, null, 12
            )
            2 -> LogHelper.log(
                owner.logger, owner.tag, "Read value wifi state: $t", 0, null, 12
            )
            3 -> LogHelper.log(
                owner.logger, owner.tag, "Read combined value isWifiOn: $t", 0, null, 12
            )
            4 -> LogHelper.log(
                WifiController.getLogger(owner),
                owner.tag,
                "Received new value wifi state: $t",
                0,
                null,
                12
            )
            5 -> {
                var isValid = true
                val str = t as String
                // A BSSID is valid only at exactly 17 characters and not all zeros. The empty
                // check is already covered by the length check.
                if (str.length == 0 || str.length != 17 || str.equals("00:00:00:00:00:00")) isValid = false
                when (isValid) {
                    true -> LogHelper.log(
                        WifiController.getLogger(owner),
                        owner.tag,
                        "Read value BSSID: $str",
                        2,
                        null,
                        8
                    )
                    else -> WifiController.getLogger(owner).log(
                        6, owner.tag, "Read value BSSID: $str but it was invalid", if (str.takeUnless { Hf.o_2.z(it) } != null) {
                            MalformedBssidException(str)
                        } else null
                    )
                }
            }
            6 -> LogHelper.log(owner.logger, owner.tag, "Read value serial number", 0, null, 12)
            7 -> LogHelper.log(owner.logger, owner.tag, "Reading value firmware revision", 0, null, 12)
            8 -> LogHelper.log(owner.logger, owner.tag, "Read value firmware revision: $t", 0, null, 12)
            // Kinds 9, 16 and 17 require t to be a Throwable, or the cast throws.
            9 -> owner.logger.log(6, owner.tag, "Failed reading value firmware revision", t as Throwable)
            10 -> LogHelper.log(WifiController.getLogger(owner), owner.tag, "Read value ssid", 0, null, 12)
            11 -> LogHelper.log(WifiController.getLogger(owner), owner.tag, "Reading value wifi frequency", 0, null, 12)
            12 -> LogHelper.log(WifiController.getLogger(owner), owner.tag, "Read value wifi frequency: $t", 0, null, 12)
            13 -> LogHelper.log(WifiController.getLogger(owner), owner.tag, "Read value password", 0, null, 12)
            // Kinds 14 to 16 report FrequencyBand2G.value, not t.
            14 -> LogHelper.log(owner.logger, owner.tag, "Setting WiFi frequency to ${FrequencyBand2G.value}", 0, null, 12)
            15 -> LogHelper.log(owner.logger, owner.tag, "Set WiFi frequency to ${FrequencyBand2G.value}", 0, null, 12)
            16 -> LogHelper.log(owner.logger, owner.tag, "Error setting WiFi frequency to ${FrequencyBand2G.value}", 0, t as Throwable, 4)
            17 -> owner.logger.log(6, owner.tag, "Writing device friendly name failed", t as Throwable)
            else -> LogHelper.log(owner.logger, owner.tag, "Wrote device friendly name", 0, null, 12)
        }
    }
}
