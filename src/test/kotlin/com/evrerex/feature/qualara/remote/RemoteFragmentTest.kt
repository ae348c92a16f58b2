/*
 * Opens the print camera's entry activity at the remote destination with a fake connected camera.
 * It waits for the film and battery text and the live view image, then presses the shutter and
 * print buttons. The activity controller is kept so tearDown can pause, stop and destroy the
 * screen before closing the camera.
 */
package com.evrerex.feature.qualara.remote

import com.evrerex.feature.qualara.QualaraEntryActivity
import com.evrerex.feature.qualara.RemoteDestination
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.settings.camera.settleMain
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import printcamera.PrintCameraDevice
import printcamera.click
import printcamera.closePrintCamera
import printcamera.connectedSdkCamera
import printcamera.printCameraScreen
import printcamera.shownTexts
import printcamera.startPrintCameraScreen
import qualara.remote.Preview

@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoteFragmentTest {
    private var camera: PrintCameraDevice? = null
    /**
     * Kept so tearDown can end the activity's lifecycle; it stays null if the screen never opened.
     */
    private var screen: ActivityController<QualaraEntryActivity>? = null

    @After
    fun tearDown() {
        // The screen is taken down first, then the camera is closed.
        screen?.pause()?.stop()?.destroy()
        closePrintCamera(camera)
    }

    /** The print camera's screen at its remote, as the home opens it. */
    private fun openRemote(): RemoteFragment {
        val (_, host) = startPrintCameraScreen(printCameraScreen(RemoteDestination)).also { screen = it.first }
        return host.childFragmentManager.fragments.first() as RemoteFragment
    }

    @Test
    fun theRemoteShowsTheCamerasFilmsAndLiveViewAndItsShutterTakesAShot() {
        val camera = connectedSdkCamera { it.films = 3; it.battery = 60 }.also { camera = it }
        val remote = openRemote()
        val window = remote.requireActivity().window.decorView

        // The status text joins films and battery with two spaces; 3 films at 60 gives "3  60%".
        // Both that text and a live view frame must be present before the shutter is pressed.
        settleMain { "3  60%" in window.shownTexts() && remote.state.state.value.liveViewState.remoteImage != null }
        window.click(null)

        settleMain { remote.state.state.value.printViewState is Preview }
        // The fake camera records what it receives, and exactly one entry equal to 0x8210 must
        // have arrived for the one shot.
        assertEquals(1, camera.received.count { it == 0x8210 })
    }

    @Test
    fun theShotsPrintButtonPrintsItOnTheCameraDuringLiveView() {
        val camera = connectedSdkCamera { it.films = 3 }.also { camera = it }
        val remote = openRemote()
        val window = remote.requireActivity().window.decorView
        settleMain { remote.state.state.value.liveViewState.remoteImage != null }
        window.click(null)
        // The Print button shows only once the shot's preview is up.
        settleMain { "Print" in window.shownTexts() }

        window.click("Print")

        // The remote's transfer prints the shot it holds; the films left come down by one.
        settleMain { camera.printed == 1 && "2  80%" in window.shownTexts() }
        // The printed bytes must be exactly the shot the camera sent.
        assertArrayEquals(camera.shot, camera.lastPrint)
        // The remote stays on the shot's preview after printing, and the camera receives no entry
        // equal to 0x1080.
        assertEquals(Preview::class, remote.state.state.value.printViewState::class)
        assertEquals(0, camera.received.count { it == 0x1080 })
    }
}
