/*
 * Uses a camera rule whose camera starts in automatic lens detection. The test reads the mode
 * through the view model that Koin provides and switches detection off. It then checks through a
 * fresh ObvaRenSource that the camera itself now reports off.
 */
package lens

import app.lens.AutoLensMode
import app.lens.OffLensMode
import com.evrerex.oneleicaapp.settings.camera.ConnectedCameraRule
import com.evrerex.oneleicaapp.settings.camera.settleMain
import kotlinx.coroutines.runBlocking
import net.grandcentrix.libleica.SettingValue
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The lens detection setting reads the stand-in camera's mode and switches it off. */
@RunWith(RobolectricTestRunner::class)
class ObvaRenSettingTest {
    /**
     * The rule's argument is the lens detection value that the camera starts with.
     */
    @get:Rule
    val camera = ConnectedCameraRule(SettingValue.LENS_DETECTION_AUTO)

    @Test
    fun readsTheModeAndSwitchesDetectionOff() {
        val viewModel = GlobalContext.get().get<ObvaRenViewModel>()
        viewModel.readMode()
        settleMain { viewModel.state.value.mode == AutoLensMode(true) }
        viewModel.setMode(OffLensMode(false))
        settleMain { viewModel.state.value.mode == OffLensMode(false) }
        // A new source reads the camera directly, so the check does not rest on the view model's
        // own state.
        val source = ObvaRenSource(GlobalContext.get().get())
        // Only the class is compared, so OffLensMode's flag is not checked here.
        assertEquals(OffLensMode::class, runBlocking { source.readObvaRenMode().getOrThrow() }::class)
    }
}
