/*
 * Supplies device locations from two sources: the Play Services fused client and the platform
 * LocationManager. The constructor creates both clients lazily, builds a high-accuracy request
 * with a two-second interval, and exposes locationFlow, which runs a LocationCollector as a
 * callbackFlow shared among collectors. The static helpers pick the better last-known fix between
 * the network and GPS providers, log location errors and forward permission failures, and register
 * a listener on a single platform provider.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharingStarted;

import app.permissions.PermissionRequester;

import logging.AppLogger;

public final class LocationProvider {
    /**
     * Despite its name, this lazily holds the fused location client, not a platform network
     * provider.
     */
    public final Lazy networkManager;
    /**
     * Lazily holds the platform LocationManager. Both the "network" and "gps" last-known queries
     * go through it.
     */
    public final Lazy gpsManager;
    public LocationForwarder locationListener;
    public LocationForwarder fallbackListener;
    public final SharedFlow<LocationData> locationFlow;
    public final LocationRequest locationRequest;
    public final PermissionRequester callbacks;

    /**
     * Returns the more accurate of the two last-known fixes. A smaller getAccuracy radius wins,
     * and the comparison is strict, so network wins a tie. For example, GPS at 5 m against network
     * at 20 m gives the GPS fix. If only one provider has a fix, that one is returned, and if
     * neither does the result is null.
     */
    public static final LocationData getLastKnownLocation2(LocationProvider provider) {
        LocationManager gpsLocationManager = (LocationManager) provider.gpsManager.getValue();
        Location networkLocation = gpsLocationManager.getLastKnownLocation("network");
        Location gpsLocation = ((LocationManager) provider.gpsManager.getValue()).getLastKnownLocation("gps");

        if (networkLocation != null && gpsLocation != null) {
            if (gpsLocation.getAccuracy() < networkLocation.getAccuracy()) {
                return new LocationData(gpsLocation.getLatitude(), gpsLocation.getLongitude(), gpsLocation.getAltitude(), gpsLocation.getAccuracy(), gpsLocation.getTime());
            }
            return new LocationData(networkLocation.getLatitude(), networkLocation.getLongitude(), networkLocation.getAltitude(), networkLocation.getAccuracy(), networkLocation.getTime());
        } else if (networkLocation != null) {
            return new LocationData(networkLocation.getLatitude(), networkLocation.getLongitude(), networkLocation.getAltitude(), networkLocation.getAccuracy(), networkLocation.getTime());
        } else if (gpsLocation != null) {
            return new LocationData(gpsLocation.getLatitude(), gpsLocation.getLongitude(), gpsLocation.getAltitude(), gpsLocation.getAccuracy(), gpsLocation.getTime());
        } else {
            return null;
        }
    }

    /**
     * Only the SecurityException branch invokes callback. Every other branch only logs, with
     * status code 17 getting its own warning text.
     */
    public static final void handleLocationError(LocationProvider provider, Exception e, Function1<? super Exception, ?> callback) {
        if (e instanceof ApiException) {
            int statusCode = ((ApiException) e).getStatusCode();
            if (statusCode == 17) {
                AppLogger.INSTANCE.w("Location API unavailable, even though Play Services are marked available. Falling back to GPS and Network providers");
            } else {
                AppLogger.INSTANCE.w("Unexpected Location API error. Status: " + statusCode + ", Message: " + e.getMessage() + ". Falling back to GPS and Network providers");
            }
        } else if (e instanceof SecurityException) {
            AppLogger.INSTANCE.w("Location permissions denied. Cannot request location updates or last known location");
            callback.invoke(e);
        } else {
            AppLogger.INSTANCE.e(e, "Failed to retrieve location. Falling back to GPS and Network providers");
        }
    }

    public static void requestProviderUpdates(LocationProvider provider, String providerName, LocationForwarder listener) {
        // Two seconds becomes 2000 ms, the same interval the constructor uses for the fused
        // request.
        long millis = TimeUnit.SECONDS.toMillis(2);

        // A disabled provider only produces a warning and no listener is registered. When the
        // provider is enabled, updates arrive every 2000 ms or after 10 m of movement, and
        // callbacks run on the main looper.
        if (((LocationManager) provider.gpsManager.getValue()).isProviderEnabled(providerName)) {
            ((LocationManager) provider.gpsManager.getValue()).requestLocationUpdates(providerName, millis, 10f, listener, Looper.getMainLooper());
            AppLogger.INSTANCE.log("Location updates started for provider: ".concat(providerName));
            return;
        }

        AppLogger.INSTANCE.w(providerName.concat(" is disabled"));
    }

    public LocationProvider(Context context, PermissionRequester callback) {
        this.callbacks = callback;

        // Neither client is created until its first getValue, and both lambdas keep a reference to
        // context.
        this.networkManager = LazyKt.lazy(() -> LocationServices.getFusedLocationProviderClient(context));
        // "location" is the string value of Context.LOCATION_SERVICE.
        this.gpsManager = LazyKt.lazy(() -> (LocationManager) context.getSystemService("location"));

        long millis = TimeUnit.SECONDS.toMillis(2);
        // High accuracy (priority 100), one update every interval.
        this.locationRequest = new LocationRequest.Builder(100, millis).build();

        // One collection of the provider is shared by every collector; it starts with the first
        // and stops with the last. The collector runs in the global scope, not in one owned by
        // this object.
        this.locationFlow = FlowKt.shareIn(FlowKt.callbackFlow(new LocationCollector(this)), GlobalScope.INSTANCE,
                SharingStarted.Companion.WhileSubscribed(0L, Long.MAX_VALUE), 0);
    }
}
