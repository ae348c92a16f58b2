/*
 * Runs three older settings activities, date and time, content credentials and SD card format,
 * against a camera that connectSavedCamera connects and saves in the connection repository before
 * each test. Each test triggers the screen's action through its binding or view model, then waits
 * with settleMain until the camera or the saved connection shows the change. The after step puts
 * back the default time zone captured when the test instance was built, disconnects and stops Koin
 * so the next test can start it again.
 */
package com.evrerex.oneleicaapp.settings.camera

import android.os.Looper
import app.camera.connection.CameraConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.connection.WifiConnection
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.settings.appSettingsModule
import camera.metadata.ContentCredentialsEventHandler
import com.evrerex.oneleicaapp.settings.camera.contentCredentials.ContentCredentialsActivity
import com.evrerex.oneleicaapp.settings.camera.datetime.DateTimeActivity
import com.evrerex.oneleicaapp.settings.camera.format.FormatSDCardActivity
import id.CameraModel2
import kotlinx.coroutines.runBlocking
import net.grandcentrix.libleica.CopyrightInfo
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
import standin.camera.StandInCamera
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** The older date-and-time, content-credentials and format activities change the stand-in camera. */
@RunWith(RobolectricTestRunner::class)
class OlderCameraSettingsJobsTest {
    private lateinit var connection: CameraConnection
    /**
     * Captured when the instance is built, before any test changes the zone, so disconnect can put
     * it back.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun connect() {
        // The saved connection matters: the date-time test reads the syncDateTime flag back from
        // the repository by the camera's name.
        connection = connectSavedCamera()
    }

    @After
    fun disconnect() {
        // TimeZone.setDefault is process-wide, so the zone is restored even after a failed test.
        TimeZone.setDefault(zone)
        connection.disconnect()
        stopKoin()
    }

    @Test
    fun theDateTimeRowTurnsSyncOnAndSetsTheCamerasClock() {
        // At GMT+09:00 the offset the camera should hold is 9 × 60 = 540 minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"))
        val activity = Robolectric.buildActivity(DateTimeActivity::class.java).setup().get()
        // One click on the row turns sync on; the switch's checked state is asserted only once
        // both the camera's zone and the saved flag are seen.
        activity.`binding$delegate`.value.toggleRow.performClick()
        settleMain { StandInCamera.zoneOffsetMinutes() == 540 }
        // The flag is read from the repository, so this checks it was stored and not only shown.
        settleMain { GlobalContext.get().get<ConnectionRepository>().findByName("Q2-5012345").blockingGet().meta.syncDateTime == true }
        assertTrue(activity.`binding$delegate`.value.toggleSwitch.isChecked)
    }

    @Test
    fun contentCredentialsAreSavedToTheCameraWhenTheScreenPauses() {
        val settings = connection.connectionService!!.settingService
        val previous = runBlocking { settings.getCopyrightInfo() }
        val screen = Robolectric.buildActivity(ContentCredentialsActivity::class.java).setup()
        val viewModel = screen.get().viewModel
        // Waits until the screen has loaded the camera's credentials before editing them.
        settleMain { viewModel.savedCredentials != null }
        viewModel.updateState(ContentCredentialsEventHandler("(c) Older", 1))
        viewModel.updateState(ContentCredentialsEventHandler("Bo Lee", 0))
        // Pausing the activity is the trigger under test; the camera is then polled until it
        // reports both fields.
        screen.pause()
        settleMain { runBlocking { settings.getCopyrightInfo() } == CopyrightInfo("(c) Older", "Bo Lee") }
        // Writes the earlier info back and checks that the camera took it.
        runBlocking { settings.setCopyrightInfo(previous) }
        assertEquals(previous, runBlocking { settings.getCopyrightInfo() })
    }

    @Test
    fun theFormatScreenFormatsTheCardAndOffersARetryWhenTheCameraRefuses() {
        // No card in the camera: it refuses to format, and the screen offers to try again.
        val refused = Robolectric.buildActivity(FormatSDCardActivity::class.java).setup().get()
        // The refusal shows as the button text turning to Retry; the message text is then checked
        // in full.
        settleMain { refused.binding.actionButton.text == "Retry" }
        assertEquals("The storage could not be formatted.", refused.binding.messageText.text.toString())

        // A temporary directory holding one 16-byte file is handed to the camera as its card
        // through the camera.card system property.
        val card = Files.createTempDirectory("card").toFile()
        File(card, "L1000001.JPG").writeBytes(ByteArray(16))
        System.setProperty("camera.card", card.path)
        try {
            // Retry runs the format again on the same screen; success turns the button to Done and
            // empties the directory.
            refused.binding.actionButton.performClick()
            settleMain { refused.binding.actionButton.text == "Done" }
            assertTrue(card.listFiles()!!.isEmpty())
            // Done finishes the activity.
            refused.binding.actionButton.performClick()
            assertTrue(refused.isFinishing)
        } finally {
            // Cleared and deleted even on failure, so later tests meet a camera without a card.
            System.clearProperty("camera.card")
            card.deleteRecursively()
        }
    }
}
