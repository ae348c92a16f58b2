/*
 * Runs GeotaggingService under Robolectric with the geotagging and camera-settings Koin modules. A
 * TestScheduler replaces RxJava's io scheduler, and GPS fixes come from the shadow
 * LocationManager. startService must come first: it grants permissions, resets CameraBluetooth and
 * installs the scheduler before the service is created, so the service's timers run on test time.
 * syncPass then advances that time to the next pass and pumps the main looper and the scheduler
 * until CameraBluetooth.geotag changes or a limit is hit. Each test then reads what was sent from
 * CameraBluetooth.geotag.
 */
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.evrerex.oneleicaapp.settings.camera.cameraSettingsModule
import standin.camera.CameraBluetooth

/** The service syncs the phone's location to the bonded camera a minute after it starts. */
@RunWith(RobolectricTestRunner::class)
class GeotaggingServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Koin starts once per test instance and is stopped in tearDown, so each test gets fresh
     * singletons; a second startKoin without stopKoin would throw.
     */
    init {
        startKoin {
            androidContext(app)
            modules(geotaggingModule, cameraSettingsModule)
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        // Removes the io scheduler override that startService installed.
        RxJavaPlugins.reset()
    }

    private val manager = app.getSystemService(LocationManager::class.java)
    /**
     * Nothing scheduled on io runs until advanceTimeBy or triggerActions is called on this
     * scheduler.
     */
    private val io = TestScheduler()
    private lateinit var service: GeotaggingService

    /**
     * Longitude and altitude are fixed. Only latitude, accuracy and time vary, which is enough to
     * tell the fixes apart.
     */
    private fun fix(latitude: Double, accuracy: Float, time: Long = System.currentTimeMillis()) =
        Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude; it.longitude = 8.5040; it.altitude = 160.0; it.accuracy = accuracy; it.time = time
        }

    private fun startService() {
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        CameraBluetooth.advertise()
        // Clears any location left by an earlier test, so a changed geotag means something was
        // sent.
        CameraBluetooth.geotag = null
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The handler is installed before the service is built, so the service's io work is
        // scheduled on the test scheduler.
        RxJavaPlugins.setIoSchedulerHandler { io }
        // startCommand(0, 1) delivers start id 1; the stop test later passes id 2.
        service = Robolectric.buildService(GeotaggingService::class.java).create().startCommand(0, 1).get()
    }

    /** Lets the next sync pass run while the phone reports [fix]: past the 12 s location wait. */
    private fun syncPass(fix: Location, after: Long) {
        // Makes the next scheduled pass due; the loop below then feeds it fixes.
        io.advanceTimeBy(after, TimeUnit.SECONDS)
        val before = CameraBluetooth.geotag
        // The loop stops at whichever comes first: a changed geotag, 150 steps, or 20 s of real
        // time. It never fails by itself, so a timeout shows up only in the caller's assertion.
        val end = System.currentTimeMillis() + 20_000
        var steps = 0
        // small steps of the main looper's clock, so the fused provider's failure and the GPS
        // fallback (on other threads) come well within the location wait
        while (steps++ < 150 && CameraBluetooth.geotag === before && System.currentTimeMillis() < end) {
            // The fix is reported again on every step, so a location request made at any point in
            // the pass can receive it.
            shadowOf(manager).simulateLocation(fix)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Runs io work that is already due, without moving io time on.
            io.triggerActions()
            Thread.sleep(10)
        }
    }

    /**
     * Builds the CameraLocation the camera should receive for this fix, field for field.
     */
    private fun Location.sent() = CameraLocation(latitude, longitude, altitude, accuracy, time)

    @Test
    fun aLocationSetOnThePhoneReachesTheCamera() {
        startService()
        val fix = fix(50.5606, 4f, 1_700_000_000_000)

        // 60 s of io time makes the first pass after start due.
        syncPass(fix, after = 60)

        assertEquals(CameraLocation(50.5606, 8.5040, 160.0, 4f, 1_700_000_000_000), CameraBluetooth.geotag)
    }

    @Test
    fun aLessAccurateRecentLocationIsSentOnlyOnceItsZoneNoLongerOverlapsTheLastOne() {
        startService()
        val first = fix(50.5606, 4f)
        syncPass(first, after = 60)
        assertEquals(first.sent(), CameraBluetooth.geotag)

        // 11 m away, within 4 m + 50 m: kept; the next pass comes when the camera's 5 min run out
        syncPass(fix(50.5607, 50f), after = 6 * 60)
        assertEquals(first.sent(), CameraBluetooth.geotag)

        // 1.1 km away: sent although less accurate
        val distant = fix(50.5706, 50f)
        syncPass(distant, after = 6 * 60)
        assertEquals(distant.sent(), CameraBluetooth.geotag)
    }

    @Test
    fun aPassWithNoLocationAtAllSendsNothingAndDoesNotCrash() {
        startService()
        // what the phone's process would die of
        val uncaught = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // Catches anything left uncaught on the test thread, where the main looper runs, so it can
        // be asserted on; the finally block restores the previous handler.
        main.setUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            io.advanceTimeBy(60, TimeUnit.SECONDS)
            // past the 12 s location wait, with no fix and no last known location
            repeat(150) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                io.triggerActions()
            }
        } finally {
            main.uncaughtExceptionHandler = handler
        }

        // No error escaped and no location was sent.
        assertEquals(emptyList<Throwable>(), uncaught)
        assertEquals(null, CameraBluetooth.geotag)
    }

    @Test
    fun theNotificationsStopActionEndsTheService() {
        startService()
        // single() fails unless the foreground notification has exactly one action.
        val notification = shadowOf(service).lastForegroundNotification
        assertFalse(shadowOf(service).isStoppedBySelf)

        notification.actions.single().actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        // The action's PendingIntent starts the service again. That start is taken from the shadow
        // and passed to onStartCommand by hand, with start id 2.
        val stop = shadowOf(app).nextStartedService
        service.onStartCommand(stop, 0, 2)

        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
