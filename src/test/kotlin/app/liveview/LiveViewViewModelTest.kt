package app.liveview

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import analytics4.MapUserProperty
import androidx.room.Room
import app.ble.BLECameraManager
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.media.CameraMediaWorker
import app.camera.registry.CameraRegistry
import app.camera.repository.CameraRepository
import app.camera.settings.CameraSettingsBp2
import app.camera.settings3.CameraSettingsManager
import app.camera.util.UserProperty
import app.connections.ConnectionDaos
import app.db.CameraConnectionDb
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.events.EventHolder
import app.gallery.ExpansionState
import app.sdk.SdkPreconditionManager
import app.state.AppState
import app.task.StubTaskRunner
import app.wifi.WifiOnlyDetector
import app.zoom.OpticalZoomSetting
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The optical zoom menu of the live view: it folds in again 5 s after it opened, and its use and the zoom's range are tracked. */
@RunWith(RobolectricTestRunner::class)
class LiveViewViewModelTest {
    private val events = mutableListOf<AnalyticsEvent>()

    private fun viewModel(): LiveViewViewModel {
        val app = RuntimeEnvironment.getApplication()
        val sdk = LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build()
        val database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).build()
        val repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
        val downloads = object : DownloadController {
            override fun cancelAll(reason: CancelReason) {}
        }
        val connection = CameraConnection(sdk, AppState(), BLECameraManager(), CameraRegistry(), repository, WifiOnlyDetector(),
            StubTaskRunner(), EventHolder(), CameraRepository(), lazyOf(SdkPreconditionManager()), lazyOf(downloads),
            lazyOf(CameraMediaWorker()), CameraConnectionDb(), CameraSettingsBp2())
        val analytics = object : AnalyticsTracker {
            override fun setUserProperty(property: UserProperty) {}
            override fun logEvent(event: AnalyticsEvent) { events += event }
            override fun enqueueSetting(property: MapUserProperty) {}
        }
        return LiveViewViewModel(CameraSettingsManager(connection), analytics)
    }

    @Test
    fun openedZoomMenuFoldsInAfterFiveSecondsAndEachUseIsTracked() {
        val vm = viewModel()
        vm.updateMenuExpansionState(ExpansionState.Collapsed)
        assertEquals(emptyList<AnalyticsEvent>(), events)

        vm.updateMenuExpansionState(ExpansionState.Expanded)
        assertEquals(ExpansionState.Expanded, vm.state.value.opticalZoomMenuExpansionState)
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS)
        assertEquals(ExpansionState.Expanded, vm.state.value.opticalZoomMenuExpansionState)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(ExpansionState.Collapsed, vm.state.value.opticalZoomMenuExpansionState)
        assertEquals(listOf("Optical Zoom Controls opened", "Optical Zoom Controls closed"), events.map { it.name })
        assertEquals(events[0].properties["processUUID"], events[1].properties["processUUID"])
    }

    @Test
    fun zoomRangeReportsTheFocalLengthsAtItsStartAndEnd() {
        val vm = viewModel()
        vm.updateState { it.copy(opticalZoom = OpticalZoomSetting(24, 24, 90)) }
        vm.sendOpticalZoomRange(true)
        vm.updateState { it.copy(opticalZoom = OpticalZoomSetting(50, 24, 90)) }
        vm.sendOpticalZoomRange(false)
        assertEquals(listOf("Optical Zoom Changes started", "Optical Zoom Changes stopped"), events.map { it.name })
        assertEquals(24.toShort(), events[1].properties["opticalZoomStartValue"])
        assertEquals(50.toShort(), events[1].properties["opticalZoomEndValue"])
    }
}
