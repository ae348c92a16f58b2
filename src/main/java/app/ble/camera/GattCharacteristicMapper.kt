package app.ble.camera

import android.bluetooth.BluetoothGattCharacteristic

/**
 * Kind 0 stores the connection on the owner. Any other kind builds its stream on the
 * characteristic from that stored connection.
 */
class GattCharacteristicMapper(
    val owner: CameraBleClient,
    val kind: Int,
) : Dd.g_2<Any, Any> {
    override fun apply(t: Any): Any {
        when (kind) {
            0 -> {
                val connection = t as rd.t_2
                owner.gatt = connection
            }
            else -> {
                val characteristic = t as BluetoothGattCharacteristic
                // Throws if no kind-0 mapper has stored a connection yet.
                val connection = owner.gatt!!

                return Id.c_2(
                    3,
                    rd.i_2(
                        connection.f,
                        characteristic,
                        16,
                    ),
                ).e(Id.t_2(3, rd.o_2(connection.d, characteristic, 2)))
            }
        }
        return Unit
    }
}
