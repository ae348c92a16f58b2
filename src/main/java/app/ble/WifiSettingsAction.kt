/*
 * Handles two add camera actions chosen by the index: going back in the connection flow, or
 * opening the system Wi-Fi screen.
 */
package app.ble

import android.content.Intent
import android.provider.Settings
import analytics4.AnalyticsEvent
import app.extensions.withView
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity

class WifiSettingsAction(val activity: AddCameraActivity, val caseIndex: Int) : Function1<Any?, Unit> {

    override fun invoke(any: Any?) {
        when (caseIndex) {
            // The argument is ignored here, and the back tap is tracked before navigation is
            // attempted.
            0 -> {
                with(activity) {
                    (presenterDelegate.presenter as AddCameraFlowPresenter).run {
                        analytics.track(AnalyticsEvent("Back Button tapped", emptyMap()))
                        // Leave the screen when the flow has no previous step to return to
                        if (!connectionFlow.navigateBack()) {
                            withView { it.close() }
                        }
                    }
                }
            }
            else -> dd.q_2.l(
                    activity,
                    Intent(
                            if ((any as Boolean)) {
                                // Any other index needs a Boolean argument or the cast throws;
                                // true opens the Wi-Fi settings panel, false the full Wi-Fi
                                // settings screen.
                                Settings.Panel.ACTION_WIFI
                            } else {
                                Settings.ACTION_WIFI_SETTINGS
                            }
                    ),
                    null
            )
        }
    }
}
