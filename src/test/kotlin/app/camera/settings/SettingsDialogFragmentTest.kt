/*
 * Drives the settings sheet through LiveViewActivity in an OneLeicaApp, whose Koin graph supplies
 * the connection and CameraSettingsManager read when the instance is built. Each test connects,
 * opens the sheet from a live view button, taps rows and values through their adapters, and polls
 * with await until the camera reports the new value. Teardown puts white balance back to auto and
 * the self-timer to off, disconnects, stops Koin, clears WorkManager's delegate, and removes the
 * card directory and both system properties. assertReadable draws the dialog and checks the WCAG
 * contrast of the given texts against the panel's colour.
 */
package app.camera.settings

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.work.impl.WorkManagerImpl
import app.camera.connection.CameraConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.WifiConnection
import app.camera2.BrassLook
import app.camera2.TealLook
import app.sync2.LeicaLookRepository
import id.CameraModel2
import kotlinx.coroutines.runBlocking
import app.camera.connection.ConnectionStateSource
import app.camera.settings3.CameraSettingValue
import app.camera.settings3.CameraSettingsManager
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import settings.CameraIcons
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/** The live view's remote settings sheet reads and changes the stand-in camera's settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class SettingsDialogFragmentTest {
    /**
     * Field initializers run in order, so the card property is set before the Koin objects below
     * are fetched and before any connection.
     */
    private val card: File = Files.createTempDirectory("card").toFile().also { System.setProperty("camera.card", it.path) }
    /**
     * Cast so the test can call connect and connectionService on the same object that the app's
     * screens use.
     */
    private val connection = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
    private val camera = GlobalContext.get().get<CameraSettingsManager>()

    @After
    fun disconnect() {
        // Each reset waits up to 10 s; a timeout only makes blockingAwait return false, and that
        // result is ignored.
        camera.setSettingValue(SettingValue.WHITE_BALANCE_AUTO, false).blockingAwait(10, TimeUnit.SECONDS)
        connection.connectionService?.disconnectCamera()?.blockingAwait(10, TimeUnit.SECONDS)
        stopKoin()
        WorkManagerImpl.setDelegate(null)
        camera.setSettingValue(SettingValue.SELFTIMER_ENABLED_OFF, false).blockingAwait(10, TimeUnit.SECONDS)
        System.clearProperty("camera.card")
        // Cleared after every test; for a test that never set it, clearProperty just returns null.
        System.clearProperty("camera.looks")
        card.deleteRecursively()
    }

    /**
     * The native graphics mode below makes the views draw real pixels, which assertReadable's
     * snapshot needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSheetFromLiveViewChangesAValueAndTheCameraKeepsItsValueWhenItRefusesOne() {
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        val activity = Robolectric.buildActivity(LiveViewActivity::class.java).setup().get()
        // The click puts the sheet in the activity's uiController, and the cast below fails if any
        // other controller is showing.
        activity.binding.settingsButton.performClick()
        val sheet = activity.uiController as SettingsDialogFragment
        // A count of 1 means white balance is the only row; with Looks configured, the second test
        // expects 2.
        await("the sheet lists the camera's white balance") { sheet.view?.findViewById<GridView>(R.id.settings_name_grid_view)?.adapter?.count == 1 }

        // A tap on the setting lists its values with the current one marked; a tap on a value sets it.
        val grid = sheet.requireView().findViewById<GridView>(R.id.settings_name_grid_view)!!
        assertReadable(sheet.dialog!!, sheet.requireView(), sheet.requireView().findViewById(R.id.settings_title)!!, grid.getChildAt(0).findViewById(R.id.description_text_view)!!)
        // Clicks with a freshly built row view; the values list is then read from the same sheet.
        grid.performItemClick(grid.adapter.getView(0, null, grid), 0, 0)
        val values = sheet.requireView().findViewById<ListView>(R.id.settings_name_list_view)!!
        // Row 1 is checked, a value row other than the one at 0 that is marked as current.
        assertReadable(sheet.dialog!!, sheet.requireView(), values.adapter.getView(1, null, values).findViewById(R.id.value_name_text_view)!!)
        // The labels come from the adapter's own views, so a label's index is its row position.
        val labels = (0 until values.adapter.count).map { values.adapter.getView(it, null, values).findViewById<TextView>(R.id.value_name_text_view)!!.text.toString() }
        assertEquals(4, labels.size)
        assertTrue((values.adapter.getItem(0) as CameraSettingValue).selected)
        // indexOf gives -1 for a missing label, and the click below would then fail.
        val daylight = labels.indexOf("White balance daylight")
        values.performItemClick(values.adapter.getView(daylight, null, values), daylight, 0)
        await("the camera's white balance is daylight") { camera.readSetting(SettingType.WHITE_BALANCE, Priority.HIGH).blockingGet() == SettingValue.WHITE_BALANCE_DAYLIGHT }
        // After a value is set the sheet dismisses itself, so it has to be opened again.
        await("the sheet is closed") { !sheet.isAdded }

        // A value the camera doesn't offer is refused: it keeps daylight.
        activity.binding.settingsButton.performClick()
        val again = activity.uiController as SettingsDialogFragment
        await("the sheet is open again") { again.view?.findViewById<GridView>(R.id.settings_name_grid_view)?.adapter?.count == 1 }
        val grid2 = again.requireView().findViewById<GridView>(R.id.settings_name_grid_view)!!
        grid2.performItemClick(grid2.adapter.getView(0, null, grid2), 0, 0)
        // Built by hand since flash isn't among the listed values; the listener is called with it
        // at position 0 as if it had been tapped.
        val flash = CameraSettingValue(SettingValue.WHITE_BALANCE_FLASH, CameraIcons.NONE, R.string.remote_look_standard, false)
        SettingItemClickListener(again, listOf(flash), BottomSheetType.VALUES_REMOTE).onItemClick(null, null, 0, 0)
        // A fixed wait rather than await, because the value must not change and so there is no
        // condition to wait for; 2.5 s gives the refused request time to finish.
        Thread.sleep(2500)
        assertEquals(SettingValue.WHITE_BALANCE_DAYLIGHT, camera.readSetting(SettingType.WHITE_BALANCE, Priority.HIGH).blockingGet())
    }

    @Test
    fun theSheetsLooksAndSelfTimerRowsSetThemOnTheCamera() {
        // Set before connecting; Teal is listed first and Brass second, which is why picking
        // LOOK_2 below makes Brass active.
        System.setProperty("camera.looks", "${TealLook.TEAL.id},${BrassLook.BRASS.id}")
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        // The connected camera is saved, as pairing saves it; Looks are selected on a saved camera.
        val saved = WifiConnection(CameraMetaInfo(cameraName = "Q2-5012345", cameraModel = CameraModel2.LEICA_Q2), "Q2-5012345", "pw", null)
        // getSession() must be non-null, so this works only after the connect above.
        CameraConnection.saveConnection(saved, connection.getSession()!!, saved.meta, connection)
        // andThen starts the second set only once the first completes: the timer is enabled, then
        // its duration is set to 2 s, which the row should mark.
        camera.setSettingValue(SettingValue.SELFTIMER_ENABLED_ON, false).andThen(camera.setSettingValue(SettingValue.SELFTIMER_2S, false)).blockingAwait(10, TimeUnit.SECONDS)
        val activity = Robolectric.buildActivity(LiveViewActivity::class.java).setup().get()
        // The live view's self-timer button opens the sheet too.
        activity.binding.timerBtn.performClick()
        val sheet = activity.uiController as SettingsDialogFragment
        // Two rows now: white balance and the Looks row, shown because the camera is saved and
        // reports Looks.
        await("the sheet lists white balance and the Looks") { sheet.view?.findViewById<GridView>(R.id.settings_name_grid_view)?.adapter?.count == 2 }

        // The self-timer row marks the camera's duration; another one is set on the camera.
        val view = sheet.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.remote_timer_setting)!!.visibility)
        assertTrue(view.findViewById<Button>(R.id.remote_timer_2_button)!!.isSelected)
        view.findViewById<Button>(R.id.remote_timer_6_button)!!.performClick()
        await("the camera's self-timer is 6 s") { camera.readSetting(SettingType.SELF_TIMER, Priority.HIGH).blockingGet() == SettingValue.SELFTIMER_6S }

        // The Looks row lists the standard Look and the camera's Looks; the picked one becomes active.
        activity.binding.settingsButton.performClick()
        val again = activity.uiController as SettingsDialogFragment
        await("the sheet is open again") { again.view?.findViewById<GridView>(R.id.settings_name_grid_view)?.adapter?.count == 2 }
        val grid = again.requireView().findViewById<GridView>(R.id.settings_name_grid_view)!!
        // Row 1 is the Looks row.
        grid.performItemClick(grid.adapter.getView(1, null, grid), 1, 1)
        val values = again.requireView().findViewById<ListView>(R.id.settings_name_list_view)!!
        assertEquals(listOf(SettingValue.FILMMODE_STANDARD, SettingValue.LOOK_1, SettingValue.LOOK_2), (0 until values.adapter.count).map { (values.adapter.getItem(it) as CameraSettingValue).settingValue })
        // Row 2 is LOOK_2, the second id in camera.looks.
        values.performItemClick(values.adapter.getView(2, null, values), 2, 2)
        val looks = GlobalContext.get().get<LeicaLookRepository>()
        // runBlocking inside the condition makes every poll read the repository's current active
        // Look; getOrNull turns a failed read into a miss.
        await("Brass is the camera's active Look") { runBlocking { looks.fetchActiveLook().getOrNull() } == BrassLook.BRASS }
    }

    /**
     * Polls every 50 ms for up to 10 s and idles the main looper each time so posted UI work runs;
     * the last assert checks the condition once more and fails with the message if it never held.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(what, condition())
    }
}

/** Each text stands out from the colour of [dialog]'s [panel], as drawn, enough to be read (a contrast of 4.5). */
internal fun assertReadable(dialog: Dialog, panel: View, vararg texts: TextView) {
    val window = dialog.window!!.decorView
    // Draws the whole window into an ARGB bitmap, so the colours compared are the drawn ones
    // rather than the ones set on the views.
    val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888).also { window.draw(Canvas(it)) }
    val place = IntArray(2).also { panel.getLocationInWindow(it) }
    // The background is sampled 2 px in from the panel's top-right corner, in window coordinates,
    // so that spot must hold no text or other drawing.
    val background = shot.getPixel(place[0] + panel.width - 2, place[1] + 2)
    // calculateContrast throws if the sampled background pixel isn't opaque; 4.5 is the WCAG
    // minimum for normal text.
    texts.forEach { assertTrue("\"${it.text}\" reads on its dialog", ColorUtils.calculateContrast(it.currentTextColor, background) >= 4.5) }
}
