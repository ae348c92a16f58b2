package qualara.remote

import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import app.sdk.SdkApi
import com.evrerex.oneleicaapp.OneLeicaApp
import java.util.UUID
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice
import printcamera.PrintCameraDevice
import printcamera.leave

@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class CameraViewModelTest {
    private var camera: PrintCameraDevice? = null
    private val models = mutableListOf<CameraViewModel>()

    /** Ends the session and the view models' live view, so that nothing runs on into later tests. */
    @After
    fun tearDown() {
        models.forEach { it.viewModelScope.cancel() }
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
        val camera = PrintCameraDevice(far.outputStreamSink, far.inputStreamFeeder).start()
        runBlocking { GlobalContext.get().get<SdkApi>().tryOpenConnection(socket) }.getOrThrow()
        this.camera = camera
        return camera
    }

    @Test
    fun theRemoteShowsTheCamerasStateAndLiveViewAndAShotComesBackAsAPrintablePreview() {
        val camera = connectedCamera().apply { films = 3; battery = 60 }
        val model = GlobalContext.get().get<CameraViewModel>().also { models += it }

        waitFor { model.state.value.liveViewState.remoteImage != null }
        assertEquals(3 to 60, model.state.value.remainingFilms to model.state.value.batteryState.level)
        assertEquals(AuthorizationRequest, model.state.value.printViewState)

        runBlocking { model.captureImage() }
        val preview = model.state.value.printViewState as Preview
        // The camera's 64 x 48 shot comes back upright, printable while films remain.
        assertEquals(48 to 64, preview.image.width to preview.image.height)
        assertTrue(preview.isPrintEnabled && model.state.value.liveViewState.isShutterEnabled)
        assertEquals(1, camera.received.count { it == 0x8210 } )
    }

    @Test
    fun withTheCameraGoneTheRemoteKeepsItsStartStateAndAFailedShotFreesTheShutter() {
        val camera = connectedCamera()
        camera.powerOff()
        GlobalContext.get().get<SdkApi>().getSession()!!.socketHolder!!.socket.close()
        val model = GlobalContext.get().get<CameraViewModel>().also { models += it }

        runBlocking { model.captureImage() }
        assertEquals(AuthorizationRequest, model.state.value.printViewState)
        assertEquals(0, model.state.value.remainingFilms)
        assertTrue(model.state.value.liveViewState.isShutterEnabled)
    }

    @Test
    fun aPrintDuringLiveViewFailsWhenTheCameraLeavesAndTheShotStaysPrintable() {
        val camera = connectedCamera().apply { films = 3; printSteps = 100 }
        val model = GlobalContext.get().get<CameraViewModel>().also { models += it }
        waitFor { model.state.value.liveViewState.remoteImage != null }
        runBlocking { model.captureImage() }

        model.onPrintClicked()
        waitFor { 0x8230 in camera.received }
        camera.leave()

        waitFor { model.state.value.printViewState is Preview }
        assertTrue((model.state.value.printViewState as Preview).isPrintEnabled)
        assertEquals(3 to 0, model.state.value.remainingFilms to camera.printed)
    }
}
