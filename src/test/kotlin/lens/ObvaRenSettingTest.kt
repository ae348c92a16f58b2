package lens

import app.camera.connection.CameraConnection
import app.lens.AutoLensMode
import app.lens.OffLensMode
import com.evrerex.oneleicaapp.settings.camera.connectCamera
import com.evrerex.oneleicaapp.settings.camera.restoreAndDisconnect
import com.evrerex.oneleicaapp.settings.camera.settleMain
import kotlinx.coroutines.runBlocking
import net.grandcentrix.libleica.SettingValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The lens detection setting reads the stand-in camera's mode and switches it off. */
@RunWith(RobolectricTestRunner::class)
class ObvaRenSettingTest {
    private lateinit var connection: CameraConnection

    @Before
    fun connect() {
        connection = connectCamera()
    }

    @After
    fun disconnect() = connection.restoreAndDisconnect(SettingValue.LENS_DETECTION_AUTO)

    @Test
    fun readsTheModeAndSwitchesDetectionOff() {
        val viewModel = GlobalContext.get().get<ObvaRenViewModel>()
        viewModel.readMode()
        settleMain { viewModel.state.value.mode == AutoLensMode(true) }
        viewModel.setMode(OffLensMode(false))
        settleMain { viewModel.state.value.mode == OffLensMode(false) }
        val source = ObvaRenSource(GlobalContext.get().get())
        assertEquals(OffLensMode::class, runBlocking { source.readObvaRenMode().getOrThrow() }::class)
    }
}
