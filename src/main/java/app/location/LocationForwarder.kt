package app.location

import android.location.Location
import android.location.LocationListener

class LocationForwarder(
    @JvmField val callback: SuspendFunctionAdapter
) : LocationListener {

    /**
     * Copies the platform Location into LocationData, so the callback never receives the Location
     * object itself.
     */
    override fun onLocationChanged(location: Location) {
        val locationData = LocationData(
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = location.altitude,
            timestamp = location.time,
            accuracy = location.accuracy
        )
        // The log entry is written before forwarding, so it appears even if the callback throws.
        vh.d_2.a.a("New location received from provider: ${locationData.describe()}")
        callback(locationData)
    }
}
