package app.scaffold

import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.connection.WifiConnection
import app.camera.connection2.RecentConnectionsFragment
import app.gallery5.CameraGalleryFragment
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.StartApp
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.evrerex.oneleicaapp.settings.camera.settleMain
import hosts.CameraCardRule
import id.CameraModel2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.camera.StandInCamera
import java.io.File
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** From the start command's app: a saved camera connected from its card, disconnected from its gallery, connected again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class ConnectAgainTest {
    @get:Rule
    val card = CameraCardRule()
    private val camera get() = GlobalContext.get().get<ConnectionStateSource>()
    private val zone = TimeZone.getDefault()

    @After
    fun disconnect() {
        (camera as app.camera.connection.CameraConnection).connectionService?.disconnectCamera()?.blockingAwait(10, TimeUnit.SECONDS)
        TimeZone.setDefault(zone)
        System.clearProperty("camera.model")
    }

    /** A tap of the user's finger on the activity's window, at the middle of what the home's sheet leaves showing of [view]. */
    private fun tap(home: ScaffoldActivity, view: View) {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val sheetTop = IntArray(2).also { home.binding.sheet.getLocationOnScreen(it) }[1]
        val bottom = if (sheetTop > at[1]) minOf(at[1] + view.height, sheetTop) else at[1] + view.height
        val x = at[0] + view.width / 2f
        val y = (at[1] + bottom) / 2f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0)
            home.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** The fragment the home shows on top of its content. */
    private fun shown(home: ScaffoldActivity): Any? {
        val content = home.binding.content
        val top = content.getChildAt(content.childCount - 1)
        return home.supportFragmentManager.fragments.singleOrNull { it.view === top }
    }

    @Test
    fun aSavedCameraConnectsShowsItsPicturesDisconnectsAndConnectsAgain() {
        val folder = File(System.getProperty("camera.card")!!)
        (1..3).forEach { i ->
            val photo = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(80 * i, 0, 0)) }
            File(folder, "L100000$i.JPG").outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val saved = WifiConnection(CameraMetaInfo(cameraName = "Q2-5012345", cameraModel = CameraModel2.LEICA_Q2), "Q2-5012345", "pw", null)
        GlobalContext.get().get<ConnectionRepository>().storeCamera(saved).blockingAwait()
        val home = StartApp.launch(false, "") as ScaffoldActivity

        repeat(2) { round ->
            settleMain("round $round: the recent list is shown") { (shown(home) as? RecentConnectionsFragment)?.viewBinding?.recyclerView?.childCount == 1 }
            val recent = shown(home) as RecentConnectionsFragment
            tap(home, recent.viewBinding.recyclerView.getChildAt(0))
            // The grid's tiles and the gallery's state (its empty label gone) follow the card's media list each in its turn.
            settleMain("round $round: the camera gallery shows the card's pictures, not its empty label", timeoutMs = 20_000) {
                val gallery = shown(home) as? CameraGalleryFragment
                gallery?.viewBinding?.recyclerView?.childCount == 3 &&
                    home.getString(R.string.camera_gallery_empty) !in StartApp.texts(gallery.requireView())
            }
            val gallery = shown(home) as CameraGalleryFragment

            tap(home, gallery.requireView().findViewById<View>(R.id.action_disconnect)!!)
            settleMain("round $round: the camera is disconnected") { !camera.isOnline }
            assertFalse(home.isFinishing)
        }
        settleMain("the recent list is shown") { shown(home) is RecentConnectionsFragment }
        assertEquals(null, camera.getSession())
    }

    /** A saved Q3 connected from its card gets the phone's date, time and zone while its date-time sync is on; off, it keeps its own. */
    @Test
    fun aSavedQ3WithDateTimeSyncOnGetsThePhonesDateTimeAndZoneOnEachConnectionAndWithItOffKeepsItsOwn() {
        System.setProperty("camera.model", "Q3")
        val repository = GlobalContext.get().get<ConnectionRepository>()
        val saved = WifiConnection(CameraMetaInfo(cameraName = "Q3-5012345", cameraModel = CameraModel2.LEICA_Q3), "Q3-5012345", "pw", null)
        repository.storeCamera(saved).blockingAwait()
        val home = StartApp.launch(false, "") as ScaffoldActivity

        // The phone's zone differs each round: on, the camera takes UTC+05:45; off, it keeps that, not the phone's UTC-03:30.
        for ((sync, phoneZone) in listOf(true to "GMT+05:45", false to "GMT-03:30")) {
            TimeZone.setDefault(TimeZone.getTimeZone(phoneZone))
            repository.storeCamera(saved.copy(syncDateTime = sync)).blockingAwait()
            settleMain("sync $sync: the recent list is shown") { (shown(home) as? RecentConnectionsFragment)?.viewBinding?.recyclerView?.childCount == 1 }
            tap(home, (shown(home) as RecentConnectionsFragment).viewBinding.recyclerView.getChildAt(0))
            settleMain("sync $sync: the camera gallery is shown", timeoutMs = 20_000) { shown(home) is CameraGalleryFragment && camera.isOnline }
            // Off, nothing comes to wait for: the camera is given the time a sync takes.
            if (sync) settleMain("the camera takes the phone's zone") { StandInCamera.zoneOffsetMinutes() == 345 } else Thread.sleep(1_000)
            assertEquals("sync $sync: the camera's zone", 345, StandInCamera.zoneOffsetMinutes())
            assertTrue("sync $sync: the camera's clock", Math.abs(StandInCamera.clock().time - System.currentTimeMillis()) < 5_000)

            tap(home, (shown(home) as CameraGalleryFragment).requireView().findViewById<View>(R.id.action_disconnect)!!)
            settleMain("sync $sync: the camera is disconnected") { !camera.isOnline }
        }
    }
}
