/*
 * Drives FirmwareUpdateActivity under Robolectric with the real download and update Koin modules,
 * the test firmware server host and a shadowed download manager. Only analytics and the camera are
 * faked. The fake FirmwareSource records each upload's file text and version and answers with the
 * current cameraReports flow. A test therefore sets cameraReports before opening the screen to
 * script progress, a failure or a broken connection. Tests poll with waitUntil as views and
 * dialogs change, click toolbar, header and dialog buttons, and check uploads, events, dialog
 * titles and the activity result.
 */
package com.evrerex.firmwareupdate.ui

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import analytics4.MapUserProperty
import app.camera.util.UserProperty
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.firmware.FirmwareSource
import app.firmware.Failure
import app.firmware.ProgressState
import app.firmware.UploadCompleted
import app.firmware.UploadingStatus
import app.firmwareupdate.R
import app.firmwareupdate.firmwareUpdateKoinModule
import com.evrerex.firmwaredownload.FirmwareDownload
import camera.CameraModel
import firmware.Camera
import hosts.DownloadingShadowDownloadManager
import hosts.FirmwareServerHost
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DownloadingShadowDownloadManager::class])
class FirmwareUpdateActivityTest {

    /**
     * Every analytics event the screen logs, in order.
     */
    private val events = mutableListOf<AnalyticsEvent>()
    /**
     * One entry per upload call, holding the uploaded file's text and the version passed, so a
     * retry shows up as a second entry.
     */
    private val uploads = mutableListOf<Pair<String, String?>>()

    /** What the camera reports while it takes the file. */
    private var cameraReports: Flow<ProgressState> = flowOf(UploadingStatus(50), UploadCompleted)

    /** The host's network: online over the given transport. */
    private fun network(transport: Int) {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(it).addTransportType(transport)
            },
        )
    }

    @Before
    fun setUp() {
        // Wi-Fi by default, so downloads start without the mobile-data prompt.
        network(NetworkCapabilities.TRANSPORT_WIFI)
        FirmwareServerHost.connect()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(
                FirmwareDownload.koinModule,
                firmwareUpdateKoinModule,
                module {
                    // The analytics service and the camera are outside this screen.
                    single<AnalyticsTracker> {
                        object : AnalyticsTracker {
                            override fun setUserProperty(property: UserProperty) = Unit
                            override fun logEvent(event: AnalyticsEvent) { events += event }
                            override fun enqueueSetting(property: MapUserProperty) = Unit
                        }
                    }
                    single<FirmwareSource> {
                        object : FirmwareSource {
                            override suspend fun uploadFirmware(uri: Uri, version: String?, model: CameraModel?, sourceVersion: String?): Result<Flow<ProgressState>> {
                                // Reads the file behind the uri, so tests compare the downloaded
                                // content and not only its name.
                                uploads += File(uri.path!!).readText() to version
                                return Result.success(cameraReports)
                            }
                        }
                    }
                },
            )
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * The camera goes in under the screen's extra key, and setup runs create through resume.
     */
    private fun open(camera: Camera) = Robolectric.buildActivity(
        FirmwareUpdateActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), FirmwareUpdateActivity::class.java)
            .putExtra("com.evrerex.firmwareupdate.ui.camerainfo", camera),
    ).setup().get()

    /**
     * Polls the condition, running pending main-looper work and sleeping 20 ms between checks so
     * downloads on other threads can progress. After 20 s of wall time it fails with "Timed out".
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun anUpdateIsFoundDownloadedAndOffered() {
        val activity = open(Camera("camera-1", CameraModel.LEICA_Q3, "2.0.0"))
        val bar = activity.binding.toolbar
        // The changelog shows once the search finds 3.0.0 for a Q3 on 2.0.0.
        waitUntil { activity.binding.scrollView.visibility == View.VISIBLE }
        assertEquals("Firmware 3.0.0 is available", activity.binding.title.text.toString())
        assertTrue(events.any { it.name == "Firmware Changelog opened" })
        waitUntil { activity.binding.list.childCount == 1 }
        assertEquals("Download", bar.button.text.toString())

        // The downloaded file goes to the camera at once; the camera then restarts with it.
        bar.button.performClick()
        // The header shows after the camera reports completion, and by then exactly one upload was
        // made with the server file's text and version 3.0.0.
        waitUntil { activity.binding.header.container.visibility == View.VISIBLE }
        assertEquals(listOf(File(FirmwareServerHost.FOLDER, "Q3_3.0.0.bin").readText() to "3.0.0"), uploads)
        assertEquals("The firmware was transferred to your camera", activity.binding.header.title.text.toString())
        // The header's action ends the screen with RESULT_OK.
        activity.binding.header.actionButton.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun mobileDataIsUsedOnlyOnceTheUserAgrees() {
        // Cellular replaces the Wi-Fi from setUp, so the download asks before it starts.
        network(NetworkCapabilities.TRANSPORT_CELLULAR)
        val activity = open(Camera("camera-4", CameraModel.LEICA_Q3, "2.0.0"))
        waitUntil { activity.binding.scrollView.visibility == View.VISIBLE }
        activity.binding.toolbar.button.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Download over mobile data?", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // Nothing is uploaded while the prompt is open.
        assertTrue(uploads.isEmpty())

        // Agreeing starts the download, which then goes to the camera with version 3.0.0.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { uploads.isNotEmpty() }
        assertEquals("3.0.0", uploads.single().second)
    }

    @Test
    fun aFailedTransferCanBeTriedAgain() {
        // The camera reports 10% and then a Failure, which must show the Transfer failed dialog.
        cameraReports = flowOf(UploadingStatus(10), Failure(IllegalStateException("Card full"), R.string.firmware_error_transfer_title, R.string.firmware_installation_error, true))
        val activity = open(Camera("camera-5", CameraModel.LEICA_Q3, "2.0.0"))
        waitUntil { activity.binding.scrollView.visibility == View.VISIBLE }
        activity.binding.toolbar.button.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Transfer failed", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The icon stays enabled after the failure.
        assertTrue(activity.binding.icon.isEnabled)

        // The positive button sends the file again, so a second upload is recorded.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { uploads.size == 2 }
    }

    @Test
    fun aTransferThatBreaksOffOffersToTryAgain() {
        // The flow throws after its first progress report, and the screen must show the same
        // failure dialog as for a reported Failure.
        cameraReports = flow { emit(UploadingStatus(10)); throw IOException("Connection lost") }
        val activity = open(Camera("camera-7", CameraModel.LEICA_Q3, "2.0.0"))
        waitUntil { activity.binding.scrollView.visibility == View.VISIBLE }
        activity.binding.toolbar.button.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Transfer failed", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertTrue(activity.binding.icon.isEnabled)
    }

    @Test
    fun aDownloadedFirmwareIsOfferedForTheUpdateWithoutDownloadingAgain() {
        // The first transfer fails, but the firmware stays downloaded on the phone.
        cameraReports = flowOf(Failure(IllegalStateException("Camera busy"), R.string.firmware_error_transfer_title, R.string.firmware_installation_error, false))
        val camera = Camera("camera-6", CameraModel.LEICA_Q3, "2.0.0")
        val first = open(camera)
        waitUntil { first.binding.scrollView.visibility == View.VISIBLE }
        first.binding.toolbar.button.performClick()
        waitUntil { uploads.size == 1 }

        // A second screen for the same camera offers "Update camera" instead of Download, and its
        // click uploads again.
        val second = open(camera)
        val bar = second.binding.toolbar
        waitUntil { bar.button.visibility == View.VISIBLE && bar.button.text.toString() == "Update camera" }
        bar.button.performClick()
        waitUntil { uploads.size == 2 }
    }

    @Test
    fun noNewerFirmwareClosesTheScreen() {
        // The server has nothing newer than 3.0.0 for a Q3, so the screen finishes with
        // RESULT_CANCELED.
        val activity = open(Camera("camera-2", CameraModel.LEICA_Q3, "3.0.0"))
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun aFailedDownloadOffersToTryAgain() {
        // The M11 update on 1.0.0 is found, but its download fails; the dialog reads Download
        // failed and nothing is uploaded.
        val activity = open(Camera("camera-3", CameraModel.LEICA_M11, "1.0.0"))
        val bar = activity.binding.toolbar
        waitUntil { activity.binding.scrollView.visibility == View.VISIBLE }
        bar.button.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
        assertEquals("Download failed", title!!.text.toString())
        assertTrue(uploads.isEmpty())
    }
}
