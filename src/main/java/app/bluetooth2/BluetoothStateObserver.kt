package app.bluetooth2

import Ad.n_2
import Ad.s_2
import Bd.a_2
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import app.stream.MultiEventReceiver

class BluetoothStateObserver constructor(
    val context: Context,
) : n_2() {

    var receiver: MultiEventReceiver? = null

    override fun z(observer: s_2) {
        // Disposing the subscription unregisters the receiver again
        val action = a_2(0) {
            // Reads the field when run, so it unregisters whichever receiver is stored at that
            // moment.
            context.unregisterReceiver(receiver)
            receiver = null
        }
        // The observer receives the disposal action before the receiver exists, so it can cancel
        // the subscription at any time.
        observer.e(action)
        receiver = MultiEventReceiver(action, observer)
        // Only adapter state changes are delivered to the receiver.
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }
}
