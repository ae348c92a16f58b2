package obvaren.ui

import analytics4.AnalyticsManager
import analytics4.AnalyticsTracker
import app.camera.settings3.CameraSettingsManager
import app.lens.MLens
import app.lens.ManualMLensMode
import com.evrerex.oneleicaapp.settings.camera.ConnectedCameraRule
import com.evrerex.oneleicaapp.settings.camera.obvaRen.data.ManualSelectionType
import com.evrerex.oneleicaapp.settings.camera.settleMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import lens.ObvaRenSource
import net.grandcentrix.libleica.SettingValue
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** Setting the lens detection to an M lens by hand on the stand-in camera, through the selection's view model as Koin makes it; a lens the camera lacks is refused. */
@RunWith(RobolectricTestRunner::class)
class ObvaRenManualSelectionTest {
    @get:Rule
    val camera = ConnectedCameraRule(SettingValue.LENS_DETECTION_AUTO)

    @Test
    fun picksAnMLensWritesItToTheCameraAndReadsItBack() {
        val lens = MLens.M_50_F_2_11817
        // The camera has another M lens set by hand; the screen shows it once it has read it.
        val settings = CameraSettingsManager(camera.connection)
        settings.setSettingValue(SettingValue.LENS_DETECTION_MANUAL_M, false).blockingAwait(10, TimeUnit.SECONDS)
        settings.setSettingValue(SettingValue.SELECTED_LENS_M_35_F_1_4_ASPH_11873, false).blockingAwait(10, TimeUnit.SECONDS)
        val viewModel = GlobalContext.get().get<ObvaRenManualSelectionViewModel> { parametersOf(ManualSelectionType.ManualM) }
        settleMain { viewModel.state.value.selectedLens == MLens.M_35_F_1_4_ASPH_11873 }
        assertEquals(MLens.entries.map { ManualMLensMode(it) }, viewModel.state.value.selectableLenses)
        val changed = CoroutineScope(Dispatchers.Default).async { viewModel.actions.first() }

        viewModel.setObvaRenMode(ManualMLensMode(lens), lens)
        settleMain { viewModel.state.value.selectedLens == lens }
        assertEquals(ManualMLensMode(lens), runBlocking { ObvaRenSource(CameraSettingsManager(camera.connection)).readObvaRenMode().getOrThrow() })
        settleMain { changed.isCompleted }
        assertEquals(ObvaRenManualSelectionViewActions.SettingsChanged, changed.getCompleted())

        // A lens the camera does not know is refused: camera and selection keep the lens before.
        val analytics = (GlobalContext.get().get<AnalyticsTracker>() as AnalyticsManager).plugins.single()
        val tracked = analytics.lifecycle?.events?.size ?: 0
        viewModel.setObvaRenMode(ManualMLensMode(MLens.M_28_F_2_ASPH_11604), MLens.M_28_F_2_ASPH_11604)
        // The mode reaches the camera first, then the lens is refused.
        settleMain { (analytics.lifecycle?.events?.size ?: 0) > tracked }
        // Opened again, the selection shows the camera's lens.
        val reopened = GlobalContext.get().get<ObvaRenManualSelectionViewModel> { parametersOf(ManualSelectionType.ManualM) }
        settleMain { reopened.state.value.selectedLens == lens }
        assertEquals(lens, viewModel.state.value.selectedLens)
    }
}
