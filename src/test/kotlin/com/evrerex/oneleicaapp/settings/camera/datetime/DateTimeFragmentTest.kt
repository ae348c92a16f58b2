/*
 * Opens SettingsActivity at the CameraSettings destination, navigates its nav host to
 * dateTimeFragment and drives the fragment's presenter directly, checking the camera's zone
 * offset, clock and toasts and the syncDateTime flag saved for the connection. Before each test a
 * Q2 is connected and saved; the second test disconnects and reconnects as a Q3, with the
 * camera.model property set first. The after step restores the default time zone, clears
 * camera.model, disconnects and stops Koin, so each test starts from the same state.
 */
package com.evrerex.oneleicaapp.settings.camera.datetime

import android.content.Intent
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.camera.connection.CameraConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.WifiConnection
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.settings.CameraSettings
import app.settings.appSettingsModule
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.settings.SettingsActivity
import com.evrerex.oneleicaapp.settings.camera.cameraSettingsModule
import com.evrerex.oneleicaapp.settings.camera.connectSavedCamera
import com.evrerex.oneleicaapp.settings.camera.settleMain
import id.CameraModel2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.camera.StandInCamera
import java.time.Duration
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/** The camera settings graph's date and time screen sets the stand-in camera's clock from the phone's. */
@RunWith(RobolectricTestRunner::class)
class DateTimeFragmentTest {
    private lateinit var connection: CameraConnection
    /**
     * Captured per instance, before any test sets GMT-05:30 or another zone.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun connect() {
        connection = connectSavedCamera()
    }

    @After
    fun disconnect() {
        TimeZone.setDefault(zone)
        // Cleared so a Q3 set by one test does not carry into the next connection.
        System.clearProperty("camera.model")
        connection.disconnect()
        stopKoin()
    }

    /** The date and time screen, opened in the camera settings graph. */
    private fun dateTimeScreen(): DateTimeFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java)
            .putExtra(SettingsActivity.INTENT_START_DESTINATION, CameraSettings)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        // Navigation takes effect when the main looper runs, so the looper is idled before the
        // fragment is looked up.
        host.navController.navigate(R.id.dateTimeFragment)
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if navigation left no DateTimeFragment, or more than one.
        return host.childFragmentManager.fragments.filterIsInstance<DateTimeFragment>().single()
    }

    @Test
    fun turningSyncOnSetsTheCamerasClockAndSavesTheFlagAndAZoneTheCameraLacksIsRefused() {
        // GMT-05:30 gives an offset of -(5 × 60 + 30) = -330 minutes, the value checked below.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"))
        val screen = dateTimeScreen()

        screen.presenter.onSyncToggled(true)
        settleMain { ShadowToast.getTextOfLatestToast() == "The camera's date and time are set." }
        assertEquals(-330, StandInCamera.zoneOffsetMinutes())
        // The camera's clock must be within 5 seconds of the phone's.
        assertTrue(abs(StandInCamera.clock().time - System.currentTimeMillis()) < 5_000)
        // Read back from the repository under the saved camera's name, so the flag must have been
        // stored.
        val saved = GlobalContext.get().get<ConnectionRepository>().findByName("Q2-5012345").blockingGet()
        assertEquals(true, saved.meta.syncDateTime)

        // UTC+14:30 is no time zone the camera keeps: it refuses it and keeps its clock's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:30"))
        // syncNow sends the new zone without touching the switch; the refusal must leave the
        // earlier -330 offset on the camera.
        screen.presenter.syncNow()
        settleMain { ShadowToast.getTextOfLatestToast() == "The camera did not take the date and time." }
        assertEquals(-330, StandInCamera.zoneOffsetMinutes())
    }

    /** A Q3 saved with its flag unset shows sync on, as each connection sets its clock; turned off, the flag is saved on that camera. */
    @Test
    fun anUnsetFlagShowsAsTheConnectionAppliesItAndTurnedOffIsSavedOnTheConnectedCamera() {
        // Tears down the connection from the before step so a Q3 can take its place; the after
        // step then tears down this one.
        disconnect()
        // The property is set before connecting, and the connection is saved as LEICA_Q3, matching
        // the Q3 name looked up below.
        System.setProperty("camera.model", "Q3")
        connection = connectSavedCamera(CameraModel2.LEICA_Q3)
        val screen = dateTimeScreen()
        // The switch must show on although the saved flag was never set.
        settleMain("the switch shows on") { screen.presenter.uiState.value.syncEnabled }

        screen.presenter.onSyncToggled(false)
        // Looked up under the Q3 name, so the flag must land on the connected camera's saved
        // entry.
        settleMain("the flag is saved off") { GlobalContext.get().get<ConnectionRepository>().findByName("Q3-5012345").blockingGet().meta.syncDateTime == false }
    }
}
