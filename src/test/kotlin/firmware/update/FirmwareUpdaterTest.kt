package firmware.update

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.firmware.Failure
import app.firmware.FirmwareSource
import camera.CameraModel
import com.evrerex.firmwareupdate.ui.FirmwareUpdateActivity
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.settings.SettingsActivity
import hosts.DownloadingShadowDownloadManager
import hosts.FirmwareServerHost
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import timber.log.Timber

/**
 * The firmware update of the connected stand-in camera, from the app's settings and Koin; the
 * camera library's log in the app's log.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class, shadows = [DownloadingShadowDownloadManager::class])
class FirmwareUpdaterTest {
    private lateinit var card: File
    private lateinit var camera: CameraConnection
    /**
     * A copy-on-write list, since log calls may come from background threads while a test reads
     * the list.
     */
    private val logLines = java.util.concurrent.CopyOnWriteArrayList<String>()
    private val log = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            logLines += "$tag: $message"
        }
    }

    @Before
    fun connect() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Gives the active network internet and Wi-Fi capabilities, so code that checks the active
        // network's capabilities finds internet over Wi-Fi.
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            },
        )
        // Resets the firmware library's credentials to the loopback server before any of the app's
        // objects are fetched from Koin.
        FirmwareServerHost.connect()
        Timber.plant(log)
        card = Files.createTempDirectory("card").toFile()
        // Set before connecting, so the camera connected below uses this card folder.
        System.setProperty("camera.card", card.path)
        // The cast holds only while Koin's ConnectionStateSource is a CameraConnection.
        camera = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
        // blockingAwait with a timeout returns false instead of throwing, so a connection slower
        // than 15 s shows up only in the tests' assertions.
        camera.connect(true).blockingAwait(15, TimeUnit.SECONDS)
    }

    @After
    fun disconnect() {
        // The stand-in camera lives as long as the JVM: it goes back to the firmware it starts with.
        val file = File(card, "Q2_4.0.1.bin").apply { writeText("Q2 firmware 4.0.1") }
        camera.connectionService!!.infoService.uploadFirmware(file.path, "4.0.1").blockingSubscribe()
        stopKoin()
        Timber.uproot(log)
        // Clears the WorkManager instance so that the next test's app sets up its own.
        WorkManagerImpl.setDelegate(null)
        System.clearProperty("camera.card")
        card.deleteRecursively()
    }

    /**
     * Polls the condition for up to 20 s. Each round runs the main looper's queued tasks, then
     * sleeps 20 ms so download and camera threads can progress. Past the deadline, check throws
     * IllegalStateException("Timed out").
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Taps the settings hub's camera info row; gives the firmware update screen it opens. */
    private fun openFromSettings(): FirmwareUpdateActivity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val row = settings.findViewById<TextView>(R.id.settings_camera_info)!!
        // The row is clicked only once it is visible.
        waitUntil { row.visibility == View.VISIBLE }
        row.performClick()
        var started: Intent? = null
        // Robolectric records started activities but does not launch them, so the intent is
        // captured here and the update screen is built from it.
        waitUntil { shadowOf(settings).nextStartedActivityForResult?.intent?.also { started = it } != null }
        return Robolectric.buildActivity(FirmwareUpdateActivity::class.java, started).setup().get()
    }

    @Test
    fun anUpdateIsFoundDownloadedAndInstalledThenNoNewerOne() {
        // Every test starts from 4.0.1, the version that disconnect() restores.
        assertEquals("4.0.1", camera.connectionService!!.infoService.cameraDetails.firmwareVersion)
        val update = openFromSettings()
        waitUntil { update.binding.scrollView.visibility == View.VISIBLE }
        assertEquals("Firmware 4.1.0 is available", update.binding.title.text.toString())
        // The toolbar button starts the update; once the header container shows, the camera must
        // report 4.1.0.
        update.binding.toolbar.button.performClick()
        waitUntil { update.binding.header.container.visibility == View.VISIBLE }
        assertEquals("4.1.0", camera.connectionService!!.infoService.cameraDetails.firmwareVersion)

        val again = openFromSettings()
        // With no newer firmware, the screen finishes on its own and sets RESULT_CANCELED.
        waitUntil { again.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
    }

    @Test
    fun theCameraLibrarysLogGoesToTheAppLog() {
        // Holds only because connect() planted the tree before connecting the camera.
        assert(logLines.any { it.startsWith("camera: connected to") }) { logLines }
    }

    @Test
    fun aFirmwareForAnotherModelIsRefused() {
        // A Q3 image from the server's folder is offered for a Q2 that runs 4.0.1.
        val q3 = Uri.fromFile(File(FirmwareServerHost.FOLDER, "Q3_3.0.0.bin"))
        val states = runBlocking {
            // last() waits until the upload flow completes and keeps only its final state.
            GlobalContext.get().get<FirmwareSource>().uploadFirmware(q3, "3.0.0", CameraModel.LEICA_Q2, "4.0.1").getOrThrow().last()
        }
        val failure = states as Failure
        assertEquals(R.string.firmware_update_transfer_failed_title to R.string.firmware_error_file_rejected, failure.errorTitle to failure.errorMessage)
        // A refused file offers no retry, and the camera stays on 4.0.1.
        assertEquals(false, failure.allowRetryOption)
        assertEquals("4.0.1", camera.connectionService!!.infoService.cameraDetails.firmwareVersion)
    }
}
