package app.location

import android.os.Looper
import app.permissions.LocationPermission
import com.evrerex.feature.locationprovider.NoLocationPermissions
import com.google.android.gms.location.FusedLocationProviderClient
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * The body of the provider's location flow: updates come from the fused location provider, and
 * from the GPS and network providers when that fails.
 */
class LocationCollector(
    @JvmField val locationProvider: LocationProvider,
) : suspend (ProducerScope<LocationData>) -> Unit {

    override suspend fun invoke(collector: ProducerScope<LocationData>) {
        val provider = locationProvider

        // Either fine or coarse permission is enough. With neither, the collector fails with
        // NoLocationPermissions and no listener is registered.
        if (!provider.callbacks.isGranted(LocationPermission.FineLocation) &&
            !provider.callbacks.isGranted(LocationPermission.CoarseLocation)
        ) {
            collector.close(NoLocationPermissions())
            return
        }
        // Forwards each LocationData to the collector's trySend.
        val sendLocation: (LocationData) -> Any? = { collector.trySend(it) }
        // A failed fused request falls back to the GPS and network providers; a missing
        // permission ends the flow.
        val cancel: (Exception) -> Unit = { ex ->
            LocationProvider.handleLocationError(provider, ex) { collector.close(it) }
            if (ex !is SecurityException) {
                provider.fallbackListener = LocationForwarder(sendLocation).also {
                    if (provider.callbacks.isGranted(LocationPermission.FineLocation)) {
                        LocationProvider.requestProviderUpdates(provider, "gps", it)
                    }
                    LocationProvider.requestProviderUpdates(provider, "network", it)
                }
            }
        }

        try {
            provider.locationListener = LocationForwarder(sendLocation)

            // Updates are delivered on the main looper.
            (provider.networkManager.value as FusedLocationProviderClient)
                .requestLocationUpdates(provider.locationRequest, requireNotNull(provider.locationListener), Looper.getMainLooper())
                .addOnFailureListener { cancel(it) }
        } catch (ex: Exception) {
            // A synchronous failure while registering goes through the same cancel path.
            cancel(ex)
        }
        collector.awaitClose {
            provider.locationListener?.let { (provider.networkManager.value as FusedLocationProviderClient).removeLocationUpdates(it) }
            provider.fallbackListener?.let { (provider.gpsManager.value as android.location.LocationManager).removeUpdates(it) }
        }
    }
}
