/*
 * Turns the system's Bluetooth adapter state-change broadcasts into an RxJava stream. Each
 * subscription registers a new receiver for ACTION_STATE_CHANGED, and disposing that subscription
 * unregisters whatever receiver the field holds and clears it.
 */
package app.bluetooth2

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import app.stream.MultiEventReceiver
import ble.BluetoothState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class BluetoothStateObserver constructor(
    val context: Context,
) : Observable<BluetoothState>() {

    var receiver: MultiEventReceiver? = null

    override fun subscribeActual(observer: Observer<in BluetoothState>) {
        // Disposing the subscription unregisters the receiver again
        val action = Disposable.fromAction {
            receiver?.let { context.unregisterReceiver(it) }
            receiver = null
        }
        observer.onSubscribe(action)
        // The observer may dispose inside onSubscribe, and the unregister action would then
        // already have run. Registering after that would leave a receiver that nothing ever
        // unregisters, so nothing is registered.
        if (action.isDisposed) return
        receiver = MultiEventReceiver(action, observer)
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }
}
