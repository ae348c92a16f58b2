package app.bluetooth

import android.bluetooth.BluetoothManager
import android.content.Context
import app.bluetooth2.BluetoothStateObserver
import ble.BluetoothState
import io.reactivex.rxjava3.core.Observable

/** The Bluetooth adapter's state: the current one, then each change. */
class BluetoothStateMonitor(private val context: Context) {

    fun observeState(): Observable<BluetoothState> = Observable.defer {
        val enabled = isBluetoothEnabled()
        BluetoothStateObserver(context).startWithItem(if (enabled) BluetoothState.STATE_ON else BluetoothState.STATE_OFF)
    }

    /** A missing manager or adapter counts as off. */
    fun isBluetoothEnabled(): Boolean = context.getSystemService(BluetoothManager::class.java)?.adapter?.isEnabled == true
}
