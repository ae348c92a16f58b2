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
    private val zone = TimeZone.getDefault()

    @Before
    fun connect() {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(appSettingsModule, cameraSettingsModule, module {
                single<DownloadController> { object : DownloadController { override fun cancelAll(reason: CancelReason) {} } }
            })
        }
        connection = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        // The connected camera is saved, as pairing saves it.
        val saved = WifiConnection(CameraMetaInfo(cameraName = "Q2-5012345", cameraModel = CameraModel2.LEICA_Q2), "Q2-5012345", "pw", null)
        CameraConnection.saveConnection(saved, connection.getSession()!!, saved.meta, connection)
        settle { GlobalContext.get().get<ConnectionRepository>().findByName("Q2-5012345").onErrorComplete().blockingGet() != null }
    }

    @After
    fun disconnect() {
        TimeZone.setDefault(zone)
        connection.disconnect()
        stopKoin()
    }

    @Test
    fun theDateTimeRowTurnsSyncOnAndSetsTheCamerasClock() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"))
        val activity = Robolectric.buildActivity(DateTimeActivity::class.java).setup().get()
        activity.`binding$delegate`.value.toggleRow.performClick()
        settle { StandInCamera.zoneOffsetMinutes() == 540 }
        settle { GlobalContext.get().get<ConnectionRepository>().findByName("Q2-5012345").blockingGet().meta.syncDateTime == true }
        assertTrue(activity.`binding$delegate`.value.toggleSwitch.isChecked)
    }

    @Test
    fun contentCredentialsAreSavedToTheCameraWhenTheScreenPauses() {
        val settings = connection.connectionService!!.settingService
        val previous = runBlocking { settings.getCopyrightInfo() }
        val screen = Robolectric.buildActivity(ContentCredentialsActivity::class.java).setup()
        val viewModel = screen.get().viewModel
        settle { viewModel.state2 != null }
        viewModel.updateState(ContentCredentialsEventHandler("(c) Older", 1))
        viewModel.updateState(ContentCredentialsEventHandler("Bo Lee", 0))
        screen.pause()
        settle { runBlocking { settings.getCopyrightInfo() } == CopyrightInfo("(c) Older", "Bo Lee") }
        runBlocking { settings.setCopyrightInfo(previous) }
        assertEquals(previous, runBlocking { settings.getCopyrightInfo() })
    }

    @Test
    fun theFormatScreenFormatsTheCardAndOffersARetryWhenTheCameraRefuses() {
        // No card in the camera: it refuses to format, and the screen offers to try again.
        val refused = Robolectric.buildActivity(FormatSDCardActivity::class.java).setup().get()
        settle { refused.binding.actionButton.text == "Retry" }
        assertEquals("The storage could not be formatted.", refused.binding.messageText.text.toString())

        val card = Files.createTempDirectory("card").toFile()
        File(card, "L1000001.JPG").writeBytes(ByteArray(16))
        System.setProperty("camera.card", card.path)
        try {
            refused.binding.actionButton.performClick()
            settle { refused.binding.actionButton.text == "Done" }
            assertTrue(card.listFiles()!!.isEmpty())
            refused.binding.actionButton.performClick()
            assertTrue(refused.isFinishing)
        } finally {
            System.clearProperty("camera.card")
            card.deleteRecursively()
        }
    }

    private fun settle(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
