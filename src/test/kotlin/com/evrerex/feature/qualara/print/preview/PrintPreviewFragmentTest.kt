package com.evrerex.feature.qualara.print.preview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.util.Size
import androidx.navigation.fragment.NavHostFragment
import androidx.work.impl.WorkManagerImpl
import app.sdk.SdkApi
import com.evrerex.core.analytics.GallerySource
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.feature.qualara.PrintPreviewDestination
import com.evrerex.feature.qualara.QualaraEntryActivity
import com.evrerex.mediastore.Media
import com.evrerex.oneleicaapp.OneLeicaApp
import java.io.File
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBluetoothDevice
import preview.Loading
import preview.ShareDoneState
import printcamera.PrintCameraDevice

@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrintPreviewFragmentTest {
    private var camera: PrintCameraDevice? = null

    @After
    fun tearDown() {
        GlobalContext.get().get<SdkApi>().disconnect()
        camera?.powerOff()
        stopKoin()
        WorkManagerImpl.setDelegate(null)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The app's SDK session over a socket whose far end is the stand-in print camera. */
    private fun connectedCamera(): PrintCameraDevice {
        val socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.randomUUID())
        socket.connect()
        val far = shadowOf(socket)
        return PrintCameraDevice(far.outputStreamSink, far.inputStreamFeeder).start().also {
            runBlocking { GlobalContext.get().get<SdkApi>().tryOpenConnection(socket) }.getOrThrow()
            camera = it
        }
    }

    /** A red phone photo, opened in the print preview as its details screen opens it. */
    private fun openPreview(): PrintPreviewFragment {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
        val photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        val media = Media(1L, "photo.jpg", Instant.now(), Instant.now(), false, "Camera", "DCIM/Camera/", 0, Size(80, 60), Uri.fromFile(file))
        val intent = Intent(RuntimeEnvironment.getApplication(), QualaraEntryActivity::class.java)
            .putExtra("startDestination", PrintPreviewDestination(media, LocationFrom.DeviceGallery, GallerySource.Details))
        val activity = Robolectric.buildActivity(QualaraEntryActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.fragments.first { it is NavHostFragment }
        return host.childFragmentManager.fragments.first() as PrintPreviewFragment
    }

    @Test
    fun aPhonePhotoIsPrintedOnTheCameraAndCanBeShared() {
        val camera = connectedCamera().apply { films = 3 }
        val fragment = openPreview()
        waitFor { fragment.state.state.value.let { it.previewState.image != null && it.remainingFilms == 3 } }

        runBlocking { fragment.state.printCoroutine() }

        assertEquals(1, camera.printed)
        val printed = camera.lastPrint!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertTrue(Color.red(printed.getPixel(10, 10)) > 200 && Color.green(printed.getPixel(10, 10)) < 60)
        val state = fragment.state.state.value
        assertTrue(state.printState is ShareDoneState)
        assertEquals(2, state.remainingFilms)

        // Share: the printed photo goes out through a chooser and its event is cleared.
        runBlocking { fragment.state.cacheBitmap((state.printState as ShareDoneState).image) }
        waitFor { fragment.state.state.value.events.isEmpty() }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(fragment.requireActivity()).nextStartedActivity.action)
    }

    @Test
    fun withTheCameraGoneThePrintFailsAndThePhotoStaysPrintable() {
        val camera = connectedCamera()
        val fragment = openPreview()
        waitFor { fragment.state.state.value.previewState.image != null }
        camera.powerOff()
        GlobalContext.get().get<SdkApi>().getSession()!!.socketHolder!!.socket.close()

        runBlocking { fragment.state.printCoroutine() }

        assertEquals(Loading, fragment.state.state.value.printState)
        assertEquals(0, camera.printed)
    }
}
