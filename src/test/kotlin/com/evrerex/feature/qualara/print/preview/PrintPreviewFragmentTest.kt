/*
 * Opens the print preview for a small red JPEG written to the cache, with a fake connected print
 * camera, and drives printing and sharing through the real fragment and its state. The camera is
 * kept in a field so tearDown closes it even when an assertion fails. settleMain keeps running the
 * main looper until a condition on the state holds. Each step therefore waits for the image and
 * the camera's film count before acting.
 */
package com.evrerex.feature.qualara.print.preview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.util.Size
import com.evrerex.core.analytics.GallerySource
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.feature.qualara.PrintPreviewDestination
import com.evrerex.mediastore.Media
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.settings.camera.settleMain
import java.io.File
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import preview.Loading
import preview.ShareDoneState
import printcamera.PrintCameraDevice
import printcamera.click
import printcamera.closePrintCamera
import printcamera.connectedSdkCamera
import printcamera.leave
import printcamera.printCameraScreen
import printcamera.startPrintCameraScreen

@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrintPreviewFragmentTest {
    /**
     * Set in each test before the screen opens; it stays null if a test fails before the camera
     * exists.
     */
    private var camera: PrintCameraDevice? = null

    @After
    fun tearDown() = closePrintCamera(camera)

    /** A red phone photo, opened in the print preview as its details screen opens it. */
    private fun openPreview(): PrintPreviewFragment {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg")
        // An 80 by 60 bitmap filled red, so the printed image can later be checked for red pixels.
        val photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // Uri.fromFile points at the written file, so the preview loads that real image.
        val media = Media(1L, "photo.jpg", Instant.now(), Instant.now(), false, "Camera", "DCIM/Camera/", 0, Size(80, 60), Uri.fromFile(file))
        val (_, host) = startPrintCameraScreen(printCameraScreen(PrintPreviewDestination(media, LocationFrom.DeviceGallery, GallerySource.Details)))
        // The destination is the nav host's start destination, so the first child fragment is the
        // preview.
        return host.childFragmentManager.fragments.first() as PrintPreviewFragment
    }

    @Test
    fun aPhonePhotoIsPrintedOnTheCameraAndCanBeShared() {
        val camera = connectedSdkCamera { it.films = 3 }.also { camera = it }
        val fragment = openPreview()
        val window = fragment.requireActivity().window.decorView
        // Printing needs both the loaded image and the camera's film count, which is 3 here.
        settleMain { fragment.state.state.value.let { it.previewState.image != null && it.remainingFilms == 3 } }

        window.click("Print")
        settleMain { fragment.state.state.value.printState is ShareDoneState }

        assertEquals(1, camera.printed)
        val printed = camera.lastPrint!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // JPEG compression shifts colours, so the check allows a range at pixel (10, 10): red
        // above 200 and green below 60.
        assertTrue(Color.red(printed.getPixel(10, 10)) > 200 && Color.green(printed.getPixel(10, 10)) < 60)
        // One print takes the films from 3 to 2.
        assertEquals(2, fragment.state.state.value.remainingFilms)

        // Share: the printed photo goes out through a chooser.
        window.click("Share")
        // The chooser starts asynchronously, so the test waits for a started activity before
        // taking it.
        settleMain { shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(fragment.requireActivity()).nextStartedActivity.action)
    }

    @Test
    fun withTheCameraGoneThePrintFailsAndThePhotoStaysPrintable() {
        val camera = connectedSdkCamera().also { camera = it }
        val fragment = openPreview()
        settleMain { fragment.state.state.value.previewState.image != null }
        // The camera leaves only after the image has loaded, so the failure comes from the print
        // and not from loading.
        camera.leave()

        // Calls the print directly and blocks until it returns, with no clicking or polling.
        runBlocking { fragment.state.printCoroutine() }

        // After the failed print the state is Loading rather than a done state, and the camera
        // counts no print.
        assertEquals(Loading, fragment.state.state.value.printState)
        assertEquals(0, camera.printed)
    }
}
