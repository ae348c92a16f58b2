/*
 * Translates Bluetooth broadcasts into callbacks, and the constructor used fixes both the mode and
 * what the two untyped fields hold. In adapter-state mode, primary is a disposable that gates
 * delivery and secondary an observer that receives mapped states. In discovery mode, primary
 * receives each found device and secondary runs when discovery finishes. The receiver never
 * registers itself, so which intents reach onReceive depends on the filter it is registered with.
 */
package app.stream

import app.bluetooth4.BluetoothConstants
import app.bluetooth4.DiscoveredDevice
import logging.AppLogger
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat
import ble.BluetoothState
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.util.UUID

/**
 * Receiver whose handling of broadcasts is selected by [type]: 1 the Bluetooth adapter's state,
 * 3 the classic Bluetooth discovery.
 */
class MultiEventReceiver : BroadcastReceiver {
    /**
     * Set once by the constructor, this selects the branch in onReceive.
     */
    @JvmField
    val type: Int

    /**
     * Holds the state observer in mode 1 or the discovery-finished callback in mode 3, and
     * onReceive casts it back to the type the matching constructor stored.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Holds the gating disposable in mode 1 or the per-device callback in mode 3.
     */
    @JvmField
    var primary: Any? = null

    constructor(scheduledAction: Disposable, stateSink: Observer<in BluetoothState>) {
        type = 1
        primary = scheduledAction
        secondary = stateSink
    }

    constructor(settingsActions: (DiscoveredDevice) -> Unit, switchedAction: () -> Any?) {
        type = 3
        primary = settingsActions
        secondary = switchedAction
    }

    @Suppress("UNCHECKED_CAST")
    override fun onReceive(context: Context, intent: Intent) {

        when(type) {
            1 ->{
                // Once the disposable is disposed, every later broadcast is ignored, so no state
                // reaches a finished subscriber.
                if((primary as Disposable).isDisposed){
                    return
                }
                val stateSink = secondary as Observer<in BluetoothState>
                // A missing extra yields ERROR, which matches no branch, so nothing is emitted for
                // it.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_OFF -> stateSink.onNext(BluetoothState.STATE_OFF)
                    BluetoothAdapter.STATE_TURNING_ON -> stateSink.onNext(BluetoothState.STATE_TURNING_ON)
                    BluetoothAdapter.STATE_ON -> stateSink.onNext(BluetoothState.STATE_ON)
                    BluetoothAdapter.STATE_TURNING_OFF -> stateSink.onNext(BluetoothState.STATE_TURNING_OFF)
                }
            }
            3 ->{
                // Mode 3 branches on the intent action, while mode 1 reads only the state extra
                // whatever the action.
                when (intent.action) {
                    BluetoothDevice.ACTION_FOUND -> {
                        // Reading the constant makes sure its holder is initialized.
                        val serviceUuid: UUID = BluetoothConstants.SERVICE_UUID
                        val bd = IntentCompat.getParcelableExtra(
                            intent,
                            BluetoothDevice.EXTRA_DEVICE,
                            BluetoothDevice::class.java
                        )
                        // A found broadcast that carries no device is dropped without calling
                        // primary.
                        if (bd != null) {
                            // A missing name becomes an empty string, so DiscoveredDevice never
                            // receives a null name.
                            var name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME) ?: ""

                            val device = DiscoveredDevice(name, bd)
                            (primary as (DiscoveredDevice) -> Unit)(device)
                        }
                    }
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                        AppLogger.log("BTC DISCOVERY STARTED!")
                    }
                    // Only the finished action runs the secondary callback; the started action
                    // just logs.
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                        AppLogger.log("BTC DISCOVERY FINISHED!")
                        (secondary as () -> Any?)()
                    }
                }
            }
        }

    }
}
