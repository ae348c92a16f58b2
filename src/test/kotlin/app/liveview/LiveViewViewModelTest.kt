/*
 * Tests LiveViewViewModel's optical zoom state with a real CameraConnection built over an
 * in-memory Room database. A temporary directory holding one small JPEG is published in the
 * "camera.card" system property before the connection exists. Teardown reverses this in order:
 * disconnect, clear the property, delete the card, close the database. Tests render the zoom menu
 * as Compose content in a bare ComponentActivity through menuOf, read its texts from the semantics
 * tree and send raw touch events at coordinates computed from the layout. Analytics events land in
 * events for checks on names, order and properties, and state changes are awaited with awaitState.
 */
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
import app.camera.settings.ConnectedCameraSettings
import app.camera.settings3.CameraSettingsManager
import app.camera.util.UserProperty
import app.connections.ConnectionDaos
import app.db.CameraConnectionDb
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.events.EventHolder
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.gallery.ExpansionState
import app.gallery.ZoomAction
import app.gallery.ZoomMenuAnimated
import app.sdk.SdkPreconditionManager
import app.state.AppState
import app.task.StubTaskRunner
import app.wifi.WifiOnlyDetector
import app.zoom.OpticalZoomSetting
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** The live view's optical zoom: its buttons zoom the stand-in camera's lens while held and the live view follows its focal length; its menu shows the focal length, opens to its controls and folds in again 5 s later; use and range are tracked. */
@RunWith(RobolectricTestRunner::class)
class LiveViewViewModelTest {
    /**
     * Every event passed to logEvent, in order; JUnit makes a new test instance per test, so each
     * test starts with an empty list.
     */
    private val events = mutableListOf<AnalyticsEvent>()
    private lateinit var card: File
    private lateinit var database: ConnectionsDatabase
    private lateinit var connection: CameraConnection

    @Before
    fun insertCard() {
        // A fresh temporary directory per test, holding one 16 by 8 RGB JPEG; its path is
        // published in the "camera.card" system property, which the teardown clears.
        card = Files.createTempDirectory("card").toFile()
        val image = BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB)
        ImageIO.write(image, "jpg", File(card, "L1000001.JPG"))
        System.setProperty("camera.card", card.path)
        val app = RuntimeEnvironment.getApplication()
        // The SDK keeps its files in the application's no-backup directory and its cache in the
        // cache directory.
        val sdk = LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build()
        // An in-memory Room database, lost when closed in the teardown, so no connection rows
        // carry over between tests.
        database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).build()
        // ConnectionDaos takes the generated Room implementation, hence the cast to
        // ConnectionsDatabase_Impl.
        val repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
        // A download controller whose cancelAll does nothing, so a connection that cancels
        // downloads has no effect here.
        val downloads = object : DownloadController {
            override fun cancelAll(reason: CancelReason) {}
        }
        // Built once per test from fresh collaborators; lazyOf wraps instances that already exist,
        // so nothing is created lazily.
        connection = CameraConnection(sdk, AppState(), BLECameraManager(), CameraRegistry(), repository, WifiOnlyDetector(),
            StubTaskRunner(), EventHolder(), CameraRepository(), lazyOf(SdkPreconditionManager()), lazyOf(downloads),
            lazyOf(CameraMediaWorker()), CameraConnectionDb(), ConnectedCameraSettings())
    }

    @After
    fun ejectCard() {
        // Disconnects before the card and database it may still use are removed.
        connection.disconnect()
        System.clearProperty("camera.card")
        card.deleteRecursively()
        database.close()
    }

    /**
     * Each call makes a new view model and settings manager over the shared connection; the
     * tracker records only logEvent and ignores user properties and settings.
     */
    private fun viewModel(): LiveViewViewModel {
        val analytics = object : AnalyticsTracker {
            override fun setUserProperty(property: UserProperty) {}
            override fun logEvent(event: AnalyticsEvent) { events += event }
            override fun enqueueSetting(property: MapUserProperty) {}
        }
        return LiveViewViewModel(CameraSettingsManager(connection), analytics)
    }

    /**
     * Re-checks the condition every 50 ms for up to 10 s, idling the main looper between checks;
     * on timeout the assert fails with the state's toString as its message.
     */
    private fun awaitState(condition: (LiveViewUiState) -> Boolean, vm: LiveViewViewModel) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition(vm.state.value) && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(vm.state.value.toString(), condition(vm.state.value))
    }

    @Test
    fun zoomMenusInButtonMovesTheLensWhileHeldAndTheMenuFollowsItsFocalLength() {
        // blockingAwait returns false on timeout instead of throwing; a connect that does not
        // finish surfaces later as an awaitState failure.
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        val manager = CameraSettingsManager(connection)
        manager.controlService.enableLiveView().blockingAwait(10, TimeUnit.SECONDS)
        val vm = viewModel()
        // Waits until the connected camera's zoom reaches the view model: focal length 28 within
        // 24 to 90, in the order menuOf passes value, minimum and maximum.
        awaitState({ it.opticalZoom == OpticalZoomSetting(28, 24, 90) }, vm)

        // The zoom menu, opened, holds its zoom-in button at its right end: press, hold, release.
        val activity = menuOf(vm)
        // Expands the menu and lets its animation run for 1 s of looper time, so the controls are
        // laid out before their bounds are read.
        vm.updateMenuExpansionState(ExpansionState.Expanded)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The Compose root inside the activity's window, found by depth-first search from the
        // decor view.
        val root = root(activity.window.decorView)!!
        val density = activity.resources.displayMetrics.density
        // The "ZOOM" title's bounds anchor the vertical position of the buttons below.
        val title = textNode(root.semanticsOwner.unmergedRootSemanticsNode, "ZOOM")!!.boundsInRoot
        // The controls are 272 dp wide with 16 dp padding; the 26 dp buttons' row is 18 dp below the title.
        val x = (272 - 16 - 13) * density
        // Title bottom plus 18 dp to the row plus 13 dp to the button's centre, 31 dp in all.
        val y = title.bottom + (18 + 13) * density
        // Touch events go through the view's normal dispatch, down and event time both now, with
        // no modifier keys.
        fun touch(action: Int) = (root as View).dispatchTouchEvent(
            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN)
        // The lens keeps zooming while the button is held, until the focal length reaches at least
        // 40.
        awaitState({ ((it.opticalZoom as OpticalZoomSetting).value) >= 40 }, vm)
        touch(MotionEvent.ACTION_UP)
        // Sleeps in real time, idles the looper, then reads the focal length the state holds.
        fun focalLengthAfter(ms: Long): Short {
            Thread.sleep(ms)
            ShadowLooper.idleMainLooper()
            return (vm.state.value.opticalZoom as OpticalZoomSetting).value
        }
        // Two reads 300 ms apart must match, which shows the lens stopped once the button was
        // released.
        val stopped = focalLengthAfter(300)
        assertEquals(stopped, focalLengthAfter(300))
        assertEquals(listOf("ZOOM", "$stopped mm"), shownTexts(activity))

        // The zoom's range is tracked from the focal length where it started to where it stopped.
        assertEquals(listOf("Optical Zoom Controls opened", "Optical Zoom Changes started", "Optical Zoom Changes stopped"),
            events.map { it.name })
        // The start value is the 28 seen before the press, stored as a Short.
        assertEquals(28.toShort(), events[2].properties["opticalZoomStartValue"])
        assertTrue((events[2].properties["opticalZoomEndValue"] as Short) >= 40)
    }

    @Test
    fun openedZoomMenuFoldsInAfterFiveSecondsAndEachUseIsTracked() {
        val vm = viewModel()
        // Collapsing an already collapsed menu logs nothing.
        vm.updateMenuExpansionState(ExpansionState.Collapsed)
        assertEquals(emptyList<AnalyticsEvent>(), events)

        vm.updateMenuExpansionState(ExpansionState.Expanded)
        assertEquals(ExpansionState.Expanded, vm.state.value.opticalZoomMenuExpansionState)
        // After 4900 ms the menu is still open; 100 ms more, reaching 5000 ms, folds it in.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS)
        assertEquals(ExpansionState.Expanded, vm.state.value.opticalZoomMenuExpansionState)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(ExpansionState.Collapsed, vm.state.value.opticalZoomMenuExpansionState)
        assertEquals(listOf("Optical Zoom Controls opened", "Optical Zoom Controls closed"), events.map { it.name })
        // Opening and closing share one processUUID, which ties the two events to the same use.
        assertEquals(events[0].properties["processUUID"], events[1].properties["processUUID"])
    }

    @Test
    fun zoomMenuShowsTheFocalLengthAndOpensToItsControls() {
        val vm = viewModel()
        // Sets the zoom directly without a camera, so this test needs no connection.
        vm.updateState { it.copy(opticalZoom = OpticalZoomSetting(50, 24, 90)) }
        val activity = menuOf(vm)
        // Folded in, the menu shows only the bare number.
        assertEquals(listOf("50"), shownTexts(activity))

        vm.updateMenuExpansionState(ExpansionState.Expanded)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf("ZOOM", "50 mm"), shownTexts(activity))
    }

    /** The optical zoom menu over the view model's state, joined to it as the live view joins them. */
    private fun menuOf(vm: LiveViewViewModel): ComponentActivity {
        // A plain ComponentActivity taken through create, start and resume, so Compose content can
        // be set on it.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // collectAsState recomposes the menu whenever the view model's state changes.
            val state by vm.state.collectAsState()
            // The cast throws unless the state already holds an OpticalZoomSetting, which each
            // caller sets up first.
            val zoom = state.opticalZoom as OpticalZoomSetting
            ZoomMenuAnimated(zoom.value, zoom.minValue, zoom.maxValue, state.opticalZoomMenuExpansionState, true,
                vm::updateMenuExpansionState, vm::onZoomActionChanged)
        }
        // Runs the first composition before the caller reads texts.
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * Depth-first over child views; returns the first ViewRootForTest found, or null if the tree
     * has none.
     */
    private fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

    /**
     * Collects text in pre-order: the node's own Text values first, then each child's.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    /**
     * Returns the first leaf, searching children in order, whose only text is exactly the given
     * string; a parent whose texts merge several strings never matches.
     */
    private fun textNode(node: SemanticsNode, text: String): SemanticsNode? =
        if (texts(node).singleOrNull() == text && node.children.isEmpty()) node
        else node.children.firstNotNullOfOrNull { textNode(it, text) }

    private fun shownTexts(activity: ComponentActivity): List<String> =
        texts(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
}
