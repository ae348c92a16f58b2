package com.evrerex.feature.qualara.memories

import android.os.Environment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.evrerex.feature.qualara.MemoriesDestination
import com.evrerex.feature.qualara.print.preview.PrintPreviewFragment
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.settings.camera.settleMain
import kotlinx.coroutines.runBlocking
import memories.DeleteAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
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
class MemoriesFragmentTest {
    private var camera: PrintCameraDevice? = null

    @After
    fun tearDown() = closePrintCamera(camera)

    // The transfer waits between photos on the main looper's clock.
    private fun waitFor(condition: () -> Boolean) = settleMain(timeoutMs = 15_000, stepMs = 50, condition = condition)

    /** The print camera's screen as the home opens it, at the memories. */
    private fun openMemories(): Pair<NavHostFragment, MemoriesFragment> {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val (_, host) = startPrintCameraScreen(printCameraScreen(MemoriesDestination))
        return host to host.childFragmentManager.fragments.first() as MemoriesFragment
    }

    private val NavHostFragment.shown: Fragment? get() = childFragmentManager.primaryNavigationFragment

    @Test
    fun thePhotosTheCameraSendsBecomeMemoriesThatArePrintedAndDeleted() {
        val camera = connectedSdkCamera {
            it.frameSize = 300
            it.takePhoto(0xCC2222)
            it.takePhoto(0x2222CC)
        }.also { camera = it }
        val (host, memories) = openMemories()
        val model = memories.viewModel
        val window = memories.requireActivity().window.decorView

        waitFor { model.state.value.items.size == 2 }
        assertTrue(camera.photos.isEmpty())
        assertTrue(model.state.value.items.all { java.io.File(it.uri.path!!).length() > 0 })

        // Print: the memory opens in the print preview, which prints it on the camera.
        val memory = model.state.value.items[0]
        window.click("Print")
        waitFor { host.shown is PrintPreviewFragment }
        val preview = host.shown as PrintPreviewFragment
        // The camera's films show once the memories' import, stopped as the preview opened, ends.
        // Compose doesn't redraw a second screen in one test here: the jobs behind the buttons run.
        waitFor { preview.state.state.value.let { it.previewState.image != null && it.remainingFilms == 10 } }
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
        val camera = connectedSdkCamera { it.takePhoto(0x22CC22) }.also { camera = it }
        camera.leave()
        val (_, memories) = openMemories()
        val model = memories.viewModel

        waitFor { !model.state.value.isLoading }
        waitFor { model.refreshJob?.isActive != true }
        assertEquals(0, model.state.value.items.size)
        assertEquals(1, camera.photos.size)
    }
}
