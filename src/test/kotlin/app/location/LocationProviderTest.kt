package app.location

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.permissions.PermissionRequester
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The phone's location as the geotagging reads it, from Android's location manager. */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class LocationProviderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aLocationSetOnThePhoneComesOutOfTheProvider() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val provider = LocationHolder(LocationProvider(app, PermissionRequester(app))).provider

        val received = CopyOnWriteArrayList<LocationData>()
        val job = GlobalScope.launch(Dispatchers.Unconfined) { provider.locationFlow.collect { received += it } }
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 50.5606
            longitude = 8.5040
            altitude = 160.0
            accuracy = 4f
            time = 1_700_000_000_000
        }
        val end = System.currentTimeMillis() + 5000
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(manager).simulateLocation(fix)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        job.cancel()
        // Robolectric hosts no Play services: the fused request fails and the GPS provider serves.
        assertNotNull(provider.fallbackListener)
        assertEquals(LocationData(50.5606, 8.5040, 160.0, 4f, 1_700_000_000_000), received.firstOrNull())
    }
}
