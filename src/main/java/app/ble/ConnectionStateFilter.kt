/*
 * Provides three shared filter instances told apart by kind. Kind 0 passes connection progress
 * that has reached ConnectedToSdk or ConnectionFailed. Every other kind reads its input as a
 * BluetoothState and passes the on and turning-on states.
 */
package app.ble

import app.bluetoothstate.BluetoothOff
import app.bluetoothstate.BluetoothOn
import app.bluetoothstate.BluetoothState
import app.bluetoothstate.BluetoothTurningOff
import app.bluetoothstate.BluetoothTurningOn
import app.connection.ConnectionProgress
import app.functions.Condition
import app.functions.PairCondition
import com.evrerex.connection.ConnectionProcessState.ConnectedToSdk
import com.evrerex.connection.ConnectionProcessState.ConnectionFailed

class ConnectionStateFilter(@JvmField val kind: Int) : Condition<Any>, PairCondition<List<*>, List<*>> {

    companion object {
        @JvmField
        val CONNECTED_STATE_FILTER = ConnectionStateFilter(0)

        @JvmField
        val SHARING_STATE_FILTER = ConnectionStateFilter(1)

        /**
         * Kind 2 falls through to the Bluetooth branch of test, just like kind 1.
         */
        @JvmField
        val LIST_SIZE_COMPARATOR = ConnectionStateFilter(2)
    }

    // Lists count as unchanged when their sizes match, whatever the kind
    override fun areContentsTheSame(old: List<*>, new: List<*>): Boolean {
        return new.size == old.size
    }

    override fun test(o: Any): Boolean {
        return when (kind) {
            0 -> {
                // The cast throws for input of any other type, so each instance must only see the
                // values its kind expects.
                val state = o as ConnectionProgress
                state is ConnectedToSdk || state is ConnectionFailed
            }
            else -> {
                val state = o as BluetoothState
                when (state) {
                    // Turning on counts as on, so a filter sees true before the adapter is fully
                    // ready.
                    BluetoothOn, BluetoothTurningOn -> true
                    BluetoothOff, BluetoothTurningOff -> false
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
