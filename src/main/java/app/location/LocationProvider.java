package app.location;

import callbacks.Callback;

import channels.OverflowPolicy;

import checks.ObjectEquality;

import markers.Sentinel;

import async.StartMode;
import async.CoroutineDispatchers;
import async.DetachedScope;

import flows.AuthorizationResponse;
import flows.ApplyFiltersClicked;
import flows.ColdFlow;
import flows.DefaultValueDeclarer;
import flows.FontSizeProvider;
import flows.ReadOnlyShared;
import flows.SharedBuffer;
import flows.SharingPolicy;

import app.util2.LocalResources;
import app.util2.LazyUtilsKt;

import validation.PriorityValidator;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.WorkSource;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationRequest;

import core.LazyValue;

import contexts.TaskContext;

import timing.Backoff;
import timing.TimeScale;

import permissions.PermissionRequester;

import logging.AppLogger;

import app.messenger.MessengerIpcClient;

/**
 * Holds lazily created service handles, a request built once per instance, and a location flow
 * started from the constructor.
 */
public final class LocationProvider {
    public final LazyValue networkManager;
    public final LazyValue gpsManager;
    public LocationForwarder locationListener;
    public Dispatcher fallbackListener;
    public final ReadOnlyShared locationFlow;
    public final LocationRequest locationRequest;
    public final PermissionRequester callbacks;

    /**
     * When both fixes exist, picks the one with the smaller accuracy radius; equal accuracy keeps
     * the network fix. Returns null only when neither provider has a last-known fix.
     */
    public static final LocationData getLastKnownLocation2(LocationProvider provider) {
        LocationManager gpsLocationManager = (LocationManager) provider.gpsManager.getValue();
        Location networkLocation = gpsLocationManager.getLastKnownLocation("network");
        LocationManager gpsLocationManager2 = (LocationManager) provider.gpsManager.getValue();
        Location gpsLocation = gpsLocationManager2.getLastKnownLocation("gps");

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
     * Only a SecurityException reaches the callback. Every other failure is just logged, and this
     * method starts no fallback itself. Status 17 gets its own warning text.
     */
    public static final void handleLocationError(LocationProvider provider, Exception e, Callback callback) {
        if (e instanceof ApiException) {
            int statusCode = ((ApiException) e).getStatusCode();
            if (statusCode == 17) {
                AppLogger.logger.warn("Location API unavailable, even though Play Services are marked available. Falling back to GPS and Network providers");
            } else {
                AppLogger.logger.warn("Unexpected Location API error. Status: " + statusCode + ", Message: " + e.getMessage() + ". Falling back to GPS and Network providers");
            }
        } else if (e instanceof SecurityException) {
            AppLogger.logger.warn("Location permissions denied. Cannot request location updates or last known location");
            callback.invoke(e);
        } else {
            AppLogger.logger.logError(e, "Failed to retrieve location. Falling back to GPS and Network providers");
        }
    }

    /**
     * Registers for updates at the interval below with a 10 metre minimum distance, delivered on
     * the main looper. A disabled provider only logs a warning and registers nothing.
     */
    public static void requestProviderUpdates(LocationProvider provider, String provider2, LocationForwarder listener) {
        int j = Backoff.baseValue;
        long millis = Backoff.toMillis(LocalResources.toDuration(2, TimeScale.SECONDS));

        if (((LocationManager) provider.gpsManager.getValue()).isProviderEnabled(provider2)) {
            ((LocationManager) provider.gpsManager.getValue()).requestLocationUpdates(provider2, millis, 10f, listener, Looper.getMainLooper());
            AppLogger.logger.info("Location updates started for provider: ".concat(provider2));
            return;
        }

        AppLogger.logger.warn(provider2.concat(" is disabled"));
    }

    public LocationProvider(Context context, PermissionRequester callback) {
        DetachedScope fallbackDispatcher = DetachedScope.INSTANCE;

        this.callbacks = callback;

        this.networkManager = LazyUtilsKt.createSynchronizedLazy(new ServiceFactory(context, 0));
        this.gpsManager = LazyUtilsKt.createSynchronizedLazy(new ServiceFactory(context, 1));

        int j = Backoff.baseValue;
        long millis = Backoff.toMillis(LocalResources.toDuration(2, TimeScale.SECONDS));
        // A negative interval fails here, before the request is built. Once the check passes,
        // max(0, millis) equals millis, so every interval slot gets the same value.
        ObjectEquality.check("intervalMillis must be greater than or equal to 0", millis >= 0L);
        PriorityValidator.validate(100);
        long max = Math.max(0L, millis);
        long maxValue = Long.MAX_VALUE;
        WorkSource workSource = new WorkSource(null);
        this.locationRequest = new LocationRequest(100, millis, millis, max, maxValue, maxValue, Integer.MAX_VALUE, 0.0f, true, millis, 0, 0, false, workSource, null);

        ColdFlow source = ApplyFiltersClicked.fromCallback(new LocationCollector(this, null));
        SharingPolicy flowState = new SharingPolicy();
        MessengerIpcClient client = ApplyFiltersClicked.configureSharing(source, 0);

        SharedBuffer shared = ApplyFiltersClicked.createSharedBuffer(0, client.state, (OverflowPolicy) client.storage);
        Sentinel config = ApplyFiltersClicked.noValue;
        AuthorizationResponse target = (AuthorizationResponse) client.target;
        // Sharing starts undispatched unless the policy equals the eager one. The collector runs
        // in the static scope passed to launch, not in one owned by this object.
        StartMode startMode = flowState.equals(FontSizeProvider.eager) ? StartMode.DEFAULT : StartMode.UNDISPATCHED;
        DefaultValueDeclarer task = new DefaultValueDeclarer(flowState, target, shared, config, null);

        CoroutineDispatchers.launch(fallbackDispatcher, (TaskContext) client.handler, startMode, task);

        // Callers see the shared buffer only through this read-only wrapper.
        this.locationFlow = new ReadOnlyShared(shared);
    }
}
