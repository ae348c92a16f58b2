package lens

import android.os.Looper
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.camera.settings3.CameraSettingsManager
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.lens.AutoLensMode
import app.lens.OffLensMode
import app.settings.appSettingsModule
import com.evrerex.oneleicaapp.settings.camera.cameraSettingsModule
import kotlinx.coroutines.runBlocking
import net.grandcentrix.libleica.SettingValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The lens detection setting reads the stand-in camera's mode and switches it off. */
@RunWith(RobolectricTestRunner::class)
class ObvaRenSettingTest {
    private lateinit var connection: CameraConnection

    @Before
    fun connect() {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(appSettingsModule, cameraSettingsModule, module {
                single<DownloadController> { object : DownloadController { override fun cancelAll(reason: CancelReason) {} } }
            })
        }
        connection = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
    }

    @After
    fun disconnect() {
        CameraSettingsManager(connection).setSettingValue(SettingValue.LENS_DETECTION_AUTO, false).blockingAwait(10, TimeUnit.SECONDS)
        connection.disconnect()
        stopKoin()
    }

    @Test
    fun readsTheModeAndSwitchesDetectionOff() {
        val viewModel = GlobalContext.get().get<ObvaRenViewModel>()
        viewModel.readMode()
        awaitTrue { viewModel.state.value.mode == AutoLensMode(true) }
        viewModel.setMode(OffLensMode(false))
        awaitTrue { viewModel.state.value.mode == OffLensMode(false) }
        val source = ObvaRenSource(GlobalContext.get().get())
        assertEquals(OffLensMode::class, runBlocking { source.readObvaRenMode().getOrThrow() }::class)
    }

    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
