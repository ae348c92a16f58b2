/*
 * Turns BLE responses into typed values through one Function whose branch is picked by id; the
 * companion exposes a ready instance per id for use in map, flatMap and similar operators. Several
 * ids do the same work, such as UTF-8 decoding or StateParser parsing, and any id above 16 decodes
 * UTF-8 as well. The result is cast to T unchecked, so a mismatched T shows up only where the
 * value is used.
 */
package app.ble.camera

import app.camera.parse.StateParser
import app.camera.status.PowerState
import app.camera.state.WifiFrequency
import app.format.ByteFormat
import app.wifi2.FrequencyBand2G
import app.wifi2.FrequencyBand5G
import app.wifi2.FrequencyBand6G
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ResponseMapper<T : Any>(
    @JvmField val id: Int
) : Function<Any, T> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): T {
        return when (id) {
            0 -> {
                // The identifier is matched against each PowerState id; no match throws, and
                // inside an Rx map that exception becomes an onError signal.
                val stateId = ByteFormat.readFormatType(t as ByteArray)
                PowerState.entries.firstOrNull { it.id == stateId }
                    ?: throw IllegalArgumentException(
                        "State identifier $stateId cannot be mapped to any PowerState"
                    )
            }
            1 -> StateParser.parse(t as ByteArray)
            // Passes the input through unchanged, so in flatMap it flattens an emitted Observable
            // into its items.
            2 -> t
            3 -> StateParser.parse(t as ByteArray)
            4 -> ByteFormat.joinBytes(":", t as ByteArray)
            // Shifts each item of the given Flowable by 250 ms on the computation scheduler; the
            // input must already be a Flowable.
            5 -> (t as Flowable<Any>).delay(
                250L,
                TimeUnit.MILLISECONDS,
                Schedulers.computation()
            )
            // Ignores the input and yields a Single emitting an empty string.
            6 -> Single.just("")
            7 -> String(t as ByteArray, Charsets.UTF_8)
            8 -> String(t as ByteArray, Charsets.UTF_8)
            9 -> String(t as ByteArray, Charsets.UTF_8)
            10 -> {
                // Same lookup as id 0 but against WifiFrequency ids, with its own error message
                // when nothing matches.
                val frequencyId = ByteFormat.readFormatType(t as ByteArray)
                WifiFrequency.entries.firstOrNull { it.id == frequencyId }
                    ?: throw IllegalArgumentException(
                        "WiFi frequency identified by $frequencyId cannot be mapped to any WifiFrequency"
                    )
            }
            // Maps the frequency by its position in WifiFrequency
            11 -> when ((t as WifiFrequency).ordinal) {
                0 -> FrequencyBand2G
                1 -> FrequencyBand5G
                2 -> FrequencyBand6G
                else -> throw NoWhenBranchMatchedException()
            }
            12 -> String(t as ByteArray, Charsets.UTF_8)
            13 -> t
            14 -> ByteFormat.joinBytes(":", t as ByteArray)
            15 -> String(t as ByteArray, Charsets.UTF_8)
            // Returns a List<Byte> in reverse order, not a ByteArray; for example, bytes [1, 2, 3]
            // become [3, 2, 1].
            16 -> (t as ByteArray).reversed()
            else -> String(t as ByteArray, Charsets.UTF_8)
        } as T
    }

    /**
     * Shared instances with no state. Ids 1 and 3, ids 2 and 13, and ids 4 and 14 behave alike, as
     * do ids 7, 8, 9, 12, 15 and 17.
     */
    companion object {

        @JvmField
        val POWER_STATE = ResponseMapper<PowerState>(0)

        @JvmField
        val WIFI_STATE_FROM_BYTES = ResponseMapper<Any>(1)

        @JvmField
        val BLE_RESPONSE_IDENTITY = ResponseMapper<Observable<ByteArray>>(2)

        @JvmField
        val BLE_RESPONSE_BYTES = ResponseMapper<Any>(3)

        @JvmField
        val CHARACTERISTIC_ADDRESS = ResponseMapper<String>(4)

        @JvmField
        val SWITCH_CHARACTERISTIC_BYTES =
            ResponseMapper<Flowable<Any>>(5)

        @JvmField
        val ERROR_TO_EMPTY_STRING = ResponseMapper<Single<String>>(6)

        @JvmField
        val STRING_FROM_BYTES = ResponseMapper<String>(7)

        @JvmField
        val SSID_FROM_BYTES = ResponseMapper<String>(8)

        @JvmField
        val FIRMWARE_FROM_BYTES = ResponseMapper<String>(9)

        @JvmField
        val WIFI_FREQUENCY_FROM_BYTES = ResponseMapper<WifiFrequency>(10)

        @JvmField
        val FREQUENCY_TO_BAND = ResponseMapper<Any>(11)

        @JvmField
        val STRING_FROM_BYTES_Q =
            ResponseMapper<String>(12)

        @JvmField
        val IDENTITY_CHARACTERISTIC =
            ResponseMapper<Observable<ByteArray>>(13)

        @JvmField
        val COLON_SEPARATED_HEX = ResponseMapper<String>(14)

        @JvmField
        val TIME_STRING_FROM_BYTES = ResponseMapper<String>(15)

        @JvmField
        val BYTE_LIST_REVERSED = ResponseMapper<List<Byte>>(16)

        @JvmField
        val DEFAULT_STRING_FROM_BYTES =
            ResponseMapper<String>(17)
    }
}
