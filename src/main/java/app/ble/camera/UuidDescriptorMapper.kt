package app.ble.camera

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import app.compose.DatabaseTask
import java.util.UUID

/**
 * Kinds 0 and 2 build the same lookup task for uuid. Kind 1 prepares a characteristic for
 * notifications.
 */
class UuidDescriptorMapper(val uuid: UUID, val kind: Int) : Dd.g_2<Any, Any> {
    override fun apply(t: Any): Any {
        return when (kind) {
            0 -> {
                val service = t as nd.q_2
                val task = DatabaseTask(5, service, uuid)
                Jd.h0_2(5, task)
            }
            1 -> {
                val characteristic = t as BluetoothGattCharacteristic
                // If the characteristic has no descriptor for uuid, a new one is used with the
                // standard client characteristic configuration UUID and no permissions.
                val descriptor = characteristic.getDescriptor(uuid) ?: BluetoothGattDescriptor(UUID.fromString(
                    "00002902-0000-1000-8000-00805f9b34fb"), 0)
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                characteristic.addDescriptor(descriptor)
                characteristic
            }
            else -> {
                val service = t as nd.q_2
                val task = DatabaseTask(5, service, uuid)
                Jd.h0_2(5, task)
            }
        }
    }
}
