/*
 * Runs CameraViewModel, resolved from Koin, against a print camera from connectedSdkCamera. Each
 * test checks the model's state: films and battery, live view, the print view after a shot, and
 * what happens when the camera is gone. The camera and every model are kept in fields so that
 * tearDown closes them even when an assertion fails.
 */
package qualara.remote

import com.evrerex.oneleicaapp.OneLeicaApp
import androidx.lifecycle.viewModelScope
import com.evrerex.oneleicaapp.settings.camera.settleMain
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import printcamera.PrintCameraDevice
import printcamera.closePrintCamera
import printcamera.connectedSdkCamera
import printcamera.leave

@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class CameraViewModelTest {
    private var camera: PrintCameraDevice? = null
    private val models = mutableListOf<CameraViewModel>()

    /** Ends the session and the view models' live view, so that nothing runs on into later tests. */
    @After
    fun tearDown() {
        // Model scopes are cancelled before closePrintCamera ends the SDK session and Koin, which
        // the models were resolved from.
        models.forEach { it.viewModelScope.cancel() }
        closePrintCamera(camera)
    }

    @Test
    fun theRemoteShowsTheCamerasStateAndLiveViewAndAShotComesBackAsAPrintablePreview() {
        // Films 3 and battery 60 are set on the camera before the model exists, and the assertion
        // below reads them back as the pair 3 to 60.
        val camera = connectedSdkCamera { it.films = 3; it.battery = 60 }.also { camera = it }
        val model = GlobalContext.get().get<CameraViewModel>().also { models += it }

        settleMain { model.state.value.liveViewState.remoteImage != null }
        assertEquals(3 to 60, model.state.value.remainingFilms to model.state.value.batteryState.level)
        assertEquals(AuthorizationRequest, model.state.value.printViewState)

        // captureImage runs to completion inside runBlocking, so the next line reads the state the
        // shot left.
        runBlocking { model.captureImage() }
        val preview = model.state.value.printViewState as Preview
        // The camera's 64 x 48 shot comes back upright, printable while films remain.
        assertEquals(48 to 64, preview.image.width to preview.image.height)
        assertTrue(preview.isPrintEnabled && model.state.value.liveViewState.isShutterEnabled)
        // The camera logs each command code it receives, and one capture must send this code
        // exactly once.
        assertEquals(1, camera.received.count { it == 0x8210 } )
    }

    @Test
    fun withTheCameraGoneTheRemoteKeepsItsStartStateAndAFailedShotFreesTheShutter() {
        // The camera leaves before the model is built, so the model is created with no camera
        // present.
        connectedSdkCamera().also { camera = it }.leave()
        val model = GlobalContext.get().get<CameraViewModel>().also { models += it }

        runBlocking { model.captureImage() }
        assertEquals(AuthorizationRequest, model.state.value.printViewState)
        assertEquals(0, model.state.value.remainingFilms)
        assertTrue(model.state.value.liveViewState.isShutterEnabled)
    }

    @Test
    fun aPrintDuringLiveViewFailsWhenTheCameraLeavesAndTheShotStaysPrintable() {
        val camera = connectedSdkCamera { it.films = 3; it.printSteps = 100 }.also { camera = it }
        val model = GlobalContext.get().get<CameraViewModel>().also { models += it }
        settleMain { model.state.value.liveViewState.remoteImage != null }
        runBlocking { model.captureImage() }

        model.onPrintClicked()
        // Waits until the camera has received this code, sent after the print click, before the
        // camera leaves.
        settleMain { 0x8230 in camera.received }
        camera.leave()

        settleMain { model.state.value.printViewState is Preview }
        assertTrue((model.state.value.printViewState as Preview).isPrintEnabled)
        // The failed print used no film: three films remain and the camera printed none.
        assertEquals(3 to 0, model.state.value.remainingFilms to camera.printed)
    }
}
