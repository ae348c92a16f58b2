/*
 * Function0 that opens a system settings screen from AddCameraActivity and returns Unit; the
 * variant chosen at construction decides which screen.
 */
package app.ble;

import android.content.Intent;

import analytics4.AnalyticsEvent;
import androidx.core.content.ContextCompat;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import timber.log.Timber;
import analytics4.AnalyticsTracker;

import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity;

public final class OpenSettingsAction implements Function0<Unit>
{
    public final int variant;
    public final AddCameraActivity activity;

    public OpenSettingsAction(final AddCameraActivity activity, final int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        final Unit unit = Unit.INSTANCE;
        final AddCameraActivity activity = this.activity;
        switch (this.variant) {
            case 0: {
                // Variant 0 starts the VPN settings intent through ContextCompat.startActivity
                // with no options bundle.
                ContextCompat.startActivity(activity, new Intent("android.settings.VPN_SETTINGS"), null);
                return unit;
            }
            // Any other variant logs and then records a "Do Not Disturb Settings opened" analytics
            // event with an empty property map. Only then does it start the priority-mode settings
            // screen, so the event is recorded even if the launch throws.
            default: {
                Timber.d("Opening DND settings");
                final AnalyticsTracker analytics = activity.getAnalyticsLazy().getValue();
                final AnalyticsEvent event = new AnalyticsEvent("Do Not Disturb Settings opened", MapsKt.emptyMap());
                analytics.logEvent(event);
                activity.startActivity(new Intent("android.settings.ZEN_MODE_PRIORITY_SETTINGS"));
                return unit;
            }
        }
    }
}
