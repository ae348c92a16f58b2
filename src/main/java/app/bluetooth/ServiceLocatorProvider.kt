package app.bluetooth

import app.ble.AppHolder
import app.sdk.QualaraSettings
import com.evrerex.feature.pairingpopup.PairingPopupActivity
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
class ServiceLocatorProvider(private val activity: PairingPopupActivity, private val key: Int) : () -> Any {

    override fun invoke(): Any {
        return with (activity) {
            // Key 0 gives the pop-up's BluetoothStateManager, 1 AppHolder, and any other key QualaraSettings,
            // looked up afresh from the activity's Koin scope on each call.
            when (key) {
                0 -> getKoinScope().get<BluetoothStateManager>()
                1 -> getKoinScope().get<AppHolder>()
                else -> getKoinScope().get<QualaraSettings>()
            }
        }
    }
}
