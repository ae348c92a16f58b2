/*
 * Implements both the platform and the Play services location listener interfaces: each update is
 * copied into LocationData, logged, and handed to the callback given at construction.
 */
package app.location

import android.location.Location
import android.location.LocationListener

class LocationForwarder(
    @JvmField val callback: (LocationData) -> Any?
) : LocationListener, com.google.android.gms.location.LocationListener {

    override fun onLocationChanged(location: Location) {
        val locationData = LocationData(location.latitude, location.longitude, location.altitude, location.accuracy, location.time)
        timber.log.Timber.d("New location received from provider: ${locationData.describe()}")
        callback(locationData)
    }
}
