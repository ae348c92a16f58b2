/*
 * Converts one value into another inside reactive pipelines, with the conversion chosen by an
 * integer kind. The kinds build Wi-Fi credentials from an array, turn BLE exceptions into error
 * GattConnections, read the adapter enabled flag, a device address or a wrapped response value,
 * and copy scan results with a changed fifth field. Each branch casts its input to the type it
 * expects, so pairing a kind with the wrong input throws ClassCastException.
 */
package app.ble2

import reactive.GattConnection
import functions.Function
import operators.ErrorFlatMapper
import app.camera.state.WifiCredentials
import app.wifi2.FrequencyBand
import ble.AvailabilityState
import ble.BluetoothState
import ble.ScanResultList
import com.polidea.rxandroidble3.exceptions.BleException
import com.polidea.rxandroidble3.exceptions.BleGattException
import scan.ScanResultItem
import response.ResponseWrapper

// One mapping function per kind, selected when the instance is created.
class MappingFunction(val kind: Int) : Function<Any, Any?> {
    override fun apply(any: Any?): Any? { when (kind) {
        0 -> {
            val array = any as Array<*>
            // The length is checked before any element is cast, so an array of any other length
            // fails with IllegalArgumentException.
            if (array.size != 4) {
                throw IllegalArgumentException("Array of size 4 expected but got " + array.size)
            }
            // Array order is ssid, bssid, pass, frequency band.
            return WifiCredentials(
                ssid = array[0] as String,
                password = array[2] as String,
                securityType = array[1] as String,
                bandPreference = array[3] as FrequencyBand
            )
        }
        // Kind 1 returns its input unchanged, which is why toString calls it IdentityFunction.
        1 -> {return any}
        2 -> {
            // Kinds 2 and 4 both produce an error GattConnection; kind 4 accepts only the narrower
            // BleGattException type.
            return GattConnection.error(any as BleException?)
        }
        3 -> {
            return (any as BluetoothState).enabled
        }
        4 -> {
            return GattConnection.error(any as BleGattException?)
        }
        5 -> {
            return ScanResultList(any as MutableList<*>?)
        }
        6 -> {
            val connection = any as GattConnection
            // The connection is wrapped in an ErrorFlatMapper that is given the kind value 6.
            return ErrorFlatMapper(connection, 6)
        }
        7 -> {
            return (any as ScanResultItem).device.getAddress()
        }
        8 -> {
            val scanResultItem = any as ScanResultItem
            // Builds a copy that keeps every field except the fifth constructor argument, which is
            // set to 2; kind 9 does the same with 3.
            return ScanResultItem(
                scanResultItem.device,
                scanResultItem.rssi,
                scanResultItem.timestampNanos,
                scanResultItem.scanRecord,
                2,
                scanResultItem.flags,
                scanResultItem.optionalCode
            )
        }
        9 -> {
            val scanResultItem2 = any as ScanResultItem
            return ScanResultItem(
                scanResultItem2.device,
                scanResultItem2.rssi,
                scanResultItem2.timestampNanos,
                scanResultItem2.scanRecord,
                3,
                scanResultItem2.flags,
                scanResultItem2.optionalCode
            )
        }
        10 -> {
            return (any as ResponseWrapper).value
        }
        11 -> {
            // True only for exactly 0L; for example, 5L maps to false.
            return (any as Long) == 0L
        }
        else -> {
            // Any kind above 11, or a negative kind, maps true to READY and false to
            // LOCATION_SERVICES_NOT_ENABLED; a null input fails the cast and throws.
            return if (any as Boolean) AvailabilityState.READY else AvailabilityState.LOCATION_SERVICES_NOT_ENABLED
        }
    } }

    override fun toString(): String {
        return when (this.kind) {
            1 -> "IdentityFunction"
            else -> super.toString()
        }
    }
}
