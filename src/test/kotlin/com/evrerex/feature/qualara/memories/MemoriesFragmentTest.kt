package com.evrerex.feature.qualara.memories

import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.work.impl.WorkManagerImpl
import app.sdk.SdkApi
import com.evrerex.feature.qualara.MemoriesDestination
import com.evrerex.feature.qualara.QualaraEntryActivity
import com.evrerex.feature.qualara.print.preview.PrintPreviewFragment
import com.evrerex.oneleicaapp.OneLeicaApp
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.runBlocking
import memories.DeleteAction
import memories.PrintAction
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
import org.robolectric.shadows.ShadowEnvironment
import preview.ShareDoneState
import printcamera.PrintCameraDevice

@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MemoriesFragmentTest {
    private var camera: PrintCameraDevice? = null

    @After
    fun tearDown() {
        GlobalContext.get().get<SdkApi>().disconnect()
        camera?.powerOff()
        stopKoin()
        WorkManagerImpl.setDelegate(null)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The transfer waits between photos on the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The app's SDK session over a socket whose far end is the stand-in print camera. */
    private fun connectedCamera(setUp: (PrintCameraDevice) -> Unit): PrintCameraDevice {
        val socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.randomUUID())
        socket.connect()
        val far = shadowOf(socket)
        return PrintCameraDevice(far.outputStreamSink, far.inputStreamFeeder).also(setUp).start().also {
            runBlocking { GlobalContext.get().get<SdkApi>().tryOpenConnection(socket) }.getOrThrow()
            camera = it
        }
    }

    /** The print camera's screen as the home opens it, at the memories. */
    private fun openMemories(): Pair<NavHostFragment, MemoriesFragment> {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val intent = Intent(RuntimeEnvironment.getApplication(), QualaraEntryActivity::class.java)
            .putExtra("startDestination", MemoriesDestination)
        val activity = Robolectric.buildActivity(QualaraEntryActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.fragments.first { it is NavHostFragment } as NavHostFragment
        return host to host.childFragmentManager.fragments.first() as MemoriesFragment
    }

    private val NavHostFragment.shown: Fragment? get() = childFragmentManager.primaryNavigationFragment

    @Test
    fun thePhotosTheCameraSendsBecomeMemoriesThatArePrintedAndDeleted() {
        val camera = connectedCamera {
            it.frameSize = 300
            it.takePhoto(0xCC2222)
            it.takePhoto(0x2222CC)
        }
        val (host, memories) = openMemories()
        val model = memories.viewModel

        waitFor { model.state.value.items.size == 2 }
        assertTrue(camera.photos.isEmpty())
        assertTrue(model.state.value.items.all { java.io.File(it.uri.path!!).length() > 0 })

        // Print: the memory opens in the print preview, which prints it on the camera.
        val memory = model.state.value.items[0]
        model.emit(PrintAction(memory))
        waitFor { host.shown is PrintPreviewFragment }
        val preview = host.shown as PrintPreviewFragment
        waitFor { preview.state.state.value.previewState.image != null }
        // The memories' import, stopped as the preview opened, ends its round before a print.
        waitFor { !GlobalContext.get().get<SdkApi>().getSession()!!.busy }
        runBlocking { preview.state.printCoroutine() }
        assertTrue(preview.state.state.value.printState is ShareDoneState)
        assertEquals(1, camera.printed)

        // Back at the memories, a deleted memory leaves the folder and the list.
        host.navController.popBackStack()
        waitFor { host.shown is MemoriesFragment }
        model.emit(DeleteAction(memory))
        waitFor { model.state.value.items.size == 1 }
        assertTrue(!java.io.File(memory.uri.path!!).exists())
    }

    @Test
    fun withTheCameraGoneTheMemoriesShowWhatWasSavedAndNothingIsReceived() {
        val camera = connectedCamera { it.takePhoto(0x22CC22) }
        camera.powerOff()
        GlobalContext.get().get<SdkApi>().getSession()!!.socketHolder!!.socket.close()
        val (_, memories) = openMemories()
        val model = memories.viewModel

        waitFor { !model.state.value.isLoading }
        waitFor { model.refreshJob?.isActive != true }
        assertEquals(0, model.state.value.items.size)
        assertEquals(1, camera.photos.size)
    }
}
