/*
 * Reports whether location is turned on, counting either the GPS or the network provider as
 * enough. The LocationManager is looked up lazily from the context on the first check and reused
 * afterwards.
 */
package app.wakelock;

import android.content.Context;
import android.location.LocationManager;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class GpsAvailability {
    public final Context context;

    public final Lazy locationManager;

    public GpsAvailability(Context context) {
        this.context = context;
        this.locationManager = LazyKt.lazy(() -> context.getSystemService(Context.LOCATION_SERVICE));
    }

    public final boolean isLocationEnabled() {
        boolean isEnabled;
        Lazy lazy = this.locationManager;

        try {
            LocationManager locationManager = (LocationManager) lazy.getValue();
            // A null manager, or an IllegalArgumentException for an unknown provider, counts as
            // disabled.
            isEnabled = locationManager != null ? locationManager.isProviderEnabled("gps") : false;
        } catch (IllegalArgumentException unused) {
            isEnabled = false;
        }

        // The network provider is checked only when GPS is off; true is returned if either
        // provider is enabled.
        if (!isEnabled) {
            try {
                LocationManager locationManager = (LocationManager) lazy.getValue();
                isEnabled = locationManager != null ? locationManager.isProviderEnabled("network")
                        : false;
            } catch (IllegalArgumentException unused) {
            }

            if (!isEnabled) {
                return false;
            }
        }
        return true;
    }
}
