package app.location

import com.evrerex.feature.locationprovider.NoValidLocationException
import com.google.android.gms.location.FusedLocationProviderClient
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The phone's last known location: the fused provider's, else the more accurate of the GPS and
 * network providers' (LocationProvider.getLastKnownLocation2); with none, NoValidLocationException.
 * A missing permission fails with its SecurityException.
 */
suspend fun LocationProvider.lastKnownLocation(): LocationData = suspendCancellableCoroutine { continuation ->
    val provider = this
    val deliver: (android.location.Location?) -> Unit = { location ->
        val locationData = location?.let { LocationData(it.latitude, it.longitude, it.altitude, it.accuracy, it.time) }
            ?: LocationProvider.getLastKnownLocation2(provider)
        locationData?.let {
            timber.log.Timber.d("Last Known location received : ${it.describe()}")
            continuation.resume(it)
        } ?: continuation.resumeWithException(NoValidLocationException())
    }
    val fail: (Exception) -> Unit = { ex ->
        LocationProvider.handleLocationError(provider, ex) { continuation.resumeWithException(it) }
        if (ex !is SecurityException) deliver(null)
    }
    try {
        (networkManager.value as FusedLocationProviderClient).lastLocation
            .addOnSuccessListener { deliver(it) }
            .addOnFailureListener { fail(it) }
    } catch (ex: Exception) {
        fail(ex)
    }
}
