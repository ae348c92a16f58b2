package app.ble;

import android.content.Intent;

import analytics4.AnalyticsEvent;
import analytics4.AnalyticsManager;
import analytics4.AnalyticsTracker;

import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity;

/**
 * Variant 0 opens the system VPN settings. Any other value logs, records an analytics event, and
 * opens Do Not Disturb priority settings. Both variants return the unit value.
 */
public final class OpenSettingsAction implements se.a_2
{
    public final int variant;
    public final AddCameraActivity activity;

    public OpenSettingsAction(final AddCameraActivity activity, final int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        final de.x_2 unit = de.x_2.a;
        final AddCameraActivity activity = this.activity;
        switch (this.variant) {
            case 0: {
                dd.q_2.l(activity, new Intent("android.settings.VPN_SETTINGS"), null);
                return unit;
            }
            default: {
                vh.d_2.a.a("Opening DND settings");
                final AnalyticsManager analytics = (AnalyticsManager)((de.f_2)activity.analyticsLazy).getValue();
                final AnalyticsEvent event = new AnalyticsEvent("Do Not Disturb Settings opened", ee.w_2.d);
                ((AnalyticsTracker)analytics).logEvent(event);
                // The event is logged before the launch, so it is recorded even if the settings
                // screen fails to open.
                activity.startActivity(new Intent("android.settings.ZEN_MODE_PRIORITY_SETTINGS"));
                return unit;
            }
        }
    }
}
