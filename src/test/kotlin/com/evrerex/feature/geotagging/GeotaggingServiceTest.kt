package com.evrerex.feature.geotagging

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import camera.CameraLocation
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.camera.CameraBluetooth

/** The service syncs the phone's location to the bonded camera a minute after it starts. */
@RunWith(RobolectricTestRunner::class)
class GeotaggingServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    init {
        startKoin {
            androidContext(app)
            modules(geotaggingModule)
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        RxJavaPlugins.reset()
    }

    @Test
    fun aLocationSetOnThePhoneReachesTheCamera() {
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        CameraBluetooth.advertise()
        CameraBluetooth.geotag = null
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 50.5606; longitude = 8.5040; altitude = 160.0; accuracy = 4f; time = 1_700_000_000_000
        }
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }

        Robolectric.buildService(GeotaggingService::class.java).create().startCommand(0, 1)
        io.advanceTimeBy(1, TimeUnit.MINUTES)
        val end = System.currentTimeMillis() + 10_000
        while (CameraBluetooth.geotag == null && System.currentTimeMillis() < end) {
            shadowOf(manager).simulateLocation(fix)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            io.triggerActions()
            Thread.sleep(10)
        }

        assertEquals(CameraLocation(50.5606, 8.5040, 160.0, 4f, 1_700_000_000_000), CameraBluetooth.geotag)
    }
}
