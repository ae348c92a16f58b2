/*
 * Maps stream items for CameraBleClient by kind: kind 0 stores an arriving RxBleConnection in the
 * owner's gatt and emits Unit, and any other kind sets up notifications for a characteristic on
 * that stored connection.
 */
package app.ble.camera

import android.bluetooth.BluetoothGattCharacteristic
import com.polidea.rxandroidble3.RxBleConnection
import io.reactivex.rxjava3.functions.Function

class GattCharacteristicMapper(
    val owner: CameraBleClient,
    val kind: Int,
) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        when (kind) {
            0 -> {
                val connection = t as RxBleConnection
                owner.gatt = connection
            }
            else -> {
                val characteristic = t as BluetoothGattCharacteristic
                // Kind 0 must have run first, because a null gatt throws NullPointerException
                // here.
                val connection = owner.gatt!!

                return connection.setupNotification(characteristic)
            }
        }
        return Unit
    }
}
