package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.rxjava3.core.Observable

/** The Bluetooth adapter's state (BluetoothAdapter.STATE_*): the current one, then each change. */
class BluetoothStateMonitor(private val context: Context) {

    fun observeState(): Observable<Int> = Observable.create { emitter ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                emitter.onNext(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
            }
        }
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        emitter.setCancellable { context.unregisterReceiver(receiver) }
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        emitter.onNext(adapter?.state ?: BluetoothAdapter.STATE_OFF)
    }
}
