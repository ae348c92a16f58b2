package com.evrerex.feature.qualara.remote

import android.content.Intent
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.work.impl.WorkManagerImpl
import app.sdk.SdkApi
import com.evrerex.feature.qualara.QualaraEntryActivity
import com.evrerex.feature.qualara.RemoteDestination
import com.evrerex.oneleicaapp.OneLeicaApp
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import printcamera.PrintCameraDevice
import printcamera.click
import printcamera.connectedSdkCamera
import printcamera.shownTexts
import qualara.remote.Preview

@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoteFragmentTest {
    private var camera: PrintCameraDevice? = null
    private var screen: ActivityController<QualaraEntryActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        GlobalContext.get().get<SdkApi>().disconnect()
        camera?.powerOff()
        stopKoin()
        WorkManagerImpl.setDelegate(null)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    @Test
    fun theRemoteShowsTheCamerasFilmsAndLiveViewAndItsShutterTakesAShot() {
        val camera = connectedSdkCamera { it.films = 3; it.battery = 60 }.also { camera = it }
        val intent = Intent(RuntimeEnvironment.getApplication(), QualaraEntryActivity::class.java)
            .putExtra("startDestination", RemoteDestination)
        val activity = Robolectric.buildActivity(QualaraEntryActivity::class.java, intent).also { screen = it }.setup().get()
        val host = activity.supportFragmentManager.fragments.first { it is NavHostFragment }
        val remote = host.childFragmentManager.fragments.first() as RemoteFragment
        val window = activity.window.decorView

        waitFor { "3  60%" in window.shownTexts() && remote.state.state.value.liveViewState.remoteImage != null }
        window.click(null)

        waitFor { remote.state.state.value.printViewState is Preview }
        assertEquals(1, camera.received.count { it == 0x8210 })
    }

    @Test
    fun theShotsPrintButtonPrintsItOnTheCameraDuringLiveView() {
        val camera = connectedSdkCamera { it.films = 3 }.also { camera = it }
        val intent = Intent(RuntimeEnvironment.getApplication(), QualaraEntryActivity::class.java)
            .putExtra("startDestination", RemoteDestination)
        val activity = Robolectric.buildActivity(QualaraEntryActivity::class.java, intent).also { screen = it }.setup().get()
        val host = activity.supportFragmentManager.fragments.first { it is NavHostFragment }
        val remote = host.childFragmentManager.fragments.first() as RemoteFragment
        val window = activity.window.decorView
        waitFor { remote.state.state.value.liveViewState.remoteImage != null }
        window.click(null)
        waitFor { "Print" in window.shownTexts() }

        window.click("Print")

        // The remote's transfer prints the shot it holds; the films left come down by one.
        waitFor { camera.printed == 1 && "2  80%" in window.shownTexts() }
        assertArrayEquals(camera.shot, camera.lastPrint)
        assertEquals(Preview::class, remote.state.state.value.printViewState::class)
        assertEquals(0, camera.received.count { it == 0x1080 })
    }
}
