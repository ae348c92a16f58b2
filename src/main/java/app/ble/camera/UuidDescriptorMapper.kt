/*
 * Serves as the lookup and preparation steps in CameraBleClient's read, write and notification
 * chains. Kinds 0 and 2 do the same thing, and kind 1 changes the characteristic in place and
 * returns it.
 */
package app.ble.camera

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import com.polidea.rxandroidble3.RxBleDeviceServices
import io.reactivex.rxjava3.functions.Function
import java.util.UUID

/**
 * Kinds 0 and 2 look up the characteristic uuid among the discovered services. Kind 1 prepares a characteristic for
 * notifications.
 */
class UuidDescriptorMapper(val uuid: UUID, val kind: Int) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        return when (kind) {
            0 -> {
                val services = t as RxBleDeviceServices
                services.getCharacteristic(uuid)
            }
            1 -> {
                val characteristic = t as BluetoothGattCharacteristic
                // The same uuid is used to find the descriptor. If it is missing, a new descriptor
                // is made with the standard client configuration UUID and permissions 0.
                val descriptor = characteristic.getDescriptor(uuid) ?: BluetoothGattDescriptor(UUID.fromString(
                    "00002902-0000-1000-8000-00805f9b34fb"), 0)
                // The descriptor value is set whether it was found or newly made.
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                characteristic.addDescriptor(descriptor)
                characteristic
            }
            else -> {
                val services = t as RxBleDeviceServices
                services.getCharacteristic(uuid)
            }
        }
    }
}
