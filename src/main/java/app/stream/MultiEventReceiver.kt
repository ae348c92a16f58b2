package app.stream

import app.bluetooth.adapter.AdapterStateSink
import app.bluetooth2.AdapterOff
import app.bluetooth2.AdapterOn
import app.bluetooth2.AdapterTurningOff
import app.bluetooth2.AdapterTurningOn
import app.bluetooth4.BluetoothConstants
import app.bluetooth4.DiscoveredDevice
import app.camera.control.ConfigProvider
import app.camera.format.SwitchedAction
import app.camera.settings2.CameraSettingsActions
import app.common2.Attribute
import app.emitter.Emitter
import app.intent.ParcelableExtras
import app.logging.AppLogger
import app.prefs.PreferenceHolder
import app.scheduling.ScheduledAction
import app.util2.SyncRegistration
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID

/**
 * Receiver whose handling of broadcasts is selected by [type].
 */
class MultiEventReceiver : BroadcastReceiver {
    /**
     * Set once by the constructor, this selects the branch in onReceive. Type 4 falls to the else
     * branch.
     */
    @JvmField
    val type: Int

    @JvmField
    var secondary: Any? = null

    @JvmField
    var primary: Any? = null

    constructor() {
        type = 2
    }

    constructor(attribute: Attribute<*>){
        type = 0
        secondary = attribute
    }

    constructor(configProvider: ConfigProvider, emitter: Emitter){
        type = 4
        secondary = configProvider
        primary = emitter
    }

    constructor(scheduledAction: ScheduledAction, stateSink: AdapterStateSink) {
        type = 1
        primary = scheduledAction
        secondary = stateSink
    }

    constructor(settingsActions: CameraSettingsActions, switchedAction: SwitchedAction) {
        type = 3
        primary = settingsActions
        secondary = switchedAction
    }

    /**
     * The context is kept in primary so that branch 2 can unregister later. Without a
     * SyncRegistration nothing is registered.
     */
    fun registerConnectivityReceiver(){
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "Connectivity change received registered")
        }
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        (secondary as SyncRegistration?)?.let {
            val context = (it.messaging as FirebaseMessaging).b
            primary = context
            context.registerReceiver(this, filter)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {

        when(type) {
            0 -> {
                var uri = intent.data
                if ("com.google.android.gms" == uri?.schemeSpecificPart) {
                    val value = (secondary as Attribute<*>).value
                    throw NullPointerException()
                }

            }
            1 ->{
                // A suppressed action drops the broadcast entirely.
                if((primary as ScheduledAction).isSuppressed()){
                    return
                }
                val stateSink = secondary as AdapterStateSink
                // A missing extra reads as ERROR. That value, like any state other than these
                // four, emits nothing.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_OFF -> stateSink.emit(AdapterOff)
                    BluetoothAdapter.STATE_TURNING_ON -> stateSink.emit(AdapterTurningOn)
                    BluetoothAdapter.STATE_ON -> stateSink.emit(AdapterOn)
                    BluetoothAdapter.STATE_TURNING_OFF -> stateSink.emit(AdapterTurningOff)
                }
            }
            2 -> {
                // After the first sync secondary is null, so later broadcasts do nothing.
                if((secondary as SyncRegistration?)!=null && (secondary as SyncRegistration).isConnected()) {
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                        Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.")
                    }
                    FirebaseMessaging.b(
                        secondary as SyncRegistration,
                        0L
                    )

                    // primary is only set when registerConnectivityReceiver registered this
                    // receiver, so unregistering happens only then.
                    if(primary!=null) {
                        (primary as Context).unregisterReceiver(this)
                    }

                    // Clearing this makes the sync one-shot for this receiver.
                    secondary  = null

                }
            }
            3 ->{
                when (intent.action) {
                    BluetoothDevice.ACTION_FOUND -> {
                        // Reading the constant makes sure its holder is initialized.
                        val serviceUuid: UUID = BluetoothConstants.SERVICE_UUID
                        val bd = ParcelableExtras.getParcelableExtra(
                            intent,
                            BluetoothDevice.EXTRA_DEVICE,
                            BluetoothDevice::class.java
                        ) as BluetoothDevice?
                        if (bd != null) {
                            // A missing name becomes an empty string, so the device is still
                            // reported.
                            var name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME) ?: ""

                            val device = DiscoveredDevice(name, bd)
                            (primary as CameraSettingsActions).invoke(device)
                        }
                    }
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                        AppLogger.log("BTC DISCOVERY STARTED!")
                    }
                    // The end of discovery runs the switched action; the start only logs.
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                        AppLogger.log("BTC DISCOVERY FINISHED!")
                        (secondary as SwitchedAction).invoke()
                    }
                }
            }
            else -> {
                // The preference is read again on each broadcast, so the current value is the one
                // emitted.
                var s = (((secondary as ConfigProvider).settings) as PreferenceHolder).preference.get()
                (primary as Emitter).emit(s)
            }
        }

    }
}
