/*
 * Checks LocationProvider against Robolectric's shadow LocationManager with fine location granted.
 * The first test takes the provider from a LocationHolder, collects its locationFlow on
 * GlobalScope with the Unconfined dispatcher, and keeps simulating one GPS fix while idling the
 * main looper until a value arrives. It then checks that the fallback listener exists and the fix
 * came through intact. The second test calls lastKnownLocation through a polling async helper:
 * with no fix it expects NoValidLocationException, and with fixes from two providers it expects
 * the GPS one.
 */
package app.location

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.permissions.PermissionRequester
import com.evrerex.feature.locationprovider.NoValidLocationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The phone's location as the geotagging reads it, from Android's location manager. */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class LocationProviderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aLocationSetOnThePhoneComesOutOfTheProvider() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The provider comes from LocationHolder, so the first test runs it the way the holder
        // wires it.
        val provider = LocationHolder(LocationProvider(app, PermissionRequester(app))).provider

        // A thread-safe list, since the collector may add values on a thread other than the one
        // reading them in the loop below.
        val received = CopyOnWriteArrayList<LocationData>()
        val job = GlobalScope.launch(Dispatchers.Unconfined) { provider.locationFlow.collect { received += it } }
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 50.5606
            longitude = 8.5040
            altitude = 160.0
            accuracy = 4f
            time = 1_700_000_000_000
        }
        // Re-simulates the fix every round for up to 5 s, since a fix sent before the provider's
        // listener is registered is lost; idling before and after lets registration and delivery
        // run.
        val end = System.currentTimeMillis() + 5000
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(manager).simulateLocation(fix)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Cancels the collection so the GlobalScope job does not outlive the test.
        job.cancel()
        // Robolectric hosts no Play services: the fused request fails and the GPS provider serves.
        assertNotNull(provider.fallbackListener)
        // Every field of the simulated fix comes out unchanged: latitude, longitude, altitude,
        // accuracy and time.
        assertEquals(LocationData(50.5606, 8.5040, 160.0, 4f, 1_700_000_000_000), received.firstOrNull())
    }

    @Test
    fun theLastKnownLocationIsTheMoreAccurateOneOrNone() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        val provider = LocationProvider(app, PermissionRequester(app))
        // The fused provider answers on the main looper.
        fun last(): Result<LocationData> {
            // runCatching keeps a thrown exception in the Result, so the first check can inspect
            // it.
            val answer = GlobalScope.async(Dispatchers.Unconfined) { runCatching { provider.lastKnownLocation() } }
            val end = System.currentTimeMillis() + 5000
            while (!answer.isCompleted && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // getCompleted throws if the answer is still pending after the 5 s wait.
            return answer.getCompleted()
        }

        assertTrue(last().exceptionOrNull() is NoValidLocationException)

        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 1.0; longitude = 2.0; accuracy = 30f; time = 1000
        })
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 3.0; longitude = 4.0; accuracy = 5f; time = 2000
        })
        // Network reports 30 m and GPS 5 m, so the GPS fix is returned; its altitude was never set
        // and reads 0.0.
        assertEquals(LocationData(3.0, 4.0, 0.0, 5f, 2000), last().getOrNull())
    }
}
