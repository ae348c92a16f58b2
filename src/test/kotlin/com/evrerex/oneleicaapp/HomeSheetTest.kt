/*
 * Launches the app on a 360 by 800 dp screen with native graphics and drives it with real touches
 * on the decor view, finding buttons and cards by their text or their screen bounds. One test taps
 * through the intro's buttons and answers permission requests until the home shows its sheet at
 * the anchor. The other saves two cameras, taps one card, and checks that the camera gallery sits
 * above the sheet and that a tap on the sheet over photos starts no activity. placeOf searches
 * both classic views and Compose semantics, tap sends a down and an up and then idles the main
 * looper, and await polls through settleMain.
 */
package com.evrerex.oneleicaapp

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.scaffold.ScaffoldPresenter
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.evrerex.oneleicaapp.settings.camera.settleMain
import net.grandcentrix.ola.resources.bottomsheet.AnchorSheetBehavior
import org.junit.Rule
import hosts.CameraCardRule
import app.camera.connection.CameraConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.connection.WifiConnection
import app.camera.connection2.RecentConnectionsFragment
import app.gallery5.CameraGalleryFragment
import id.CameraModel2
import org.koin.core.context.GlobalContext
import java.awt.image.BufferedImage
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The home's phone sheet on a phone's screen: hidden under the intro, resting below what the home shows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OneLeicaApp::class, qualifiers = "w360dp-h800dp")
class HomeSheetTest {

    /**
     * CameraCardRule is applied around each test. The second test reads the card folder from the
     * camera.card property.
     */
    @get:Rule
    val card = CameraCardRule()

    @Test
    fun aFirstLaunchGoesThroughTheIntroByTapsAtItsButtonsToTheHomeWithTheSheet() {
        val home = StartApp.launch(true, "") as ScaffoldActivity
        // The continue-without-tracking text appears twice because two intro steps each show a
        // button with that text, and each is tapped in turn.
        for (button in listOf(R.string.intro_btn_login, R.string.intro_btn_continue_no_tracking, R.string.intro_btn_continue_no_tracking)) {
            val text = home.getString(button)
            // The system's permission dialogs that the last step opened are answered: allowed.
            await("\"$text\" shows") { allowRequestedPermissions(home); placeOf(home.window.decorView, text) != null }
            // Looked up again after the wait and tapped at its exact centre, in screen
            // coordinates.
            val place = placeOf(home.window.decorView, text)!!
            tap(home, place.exactCenterX(), place.exactCenterY())
        }
        // Permission requests are answered on every poll here too, until the presenter reports its
        // view ready.
        await("the intro ends on the home") { allowRequestedPermissions(home); (home.presenterHolder.presenter as ScaffoldPresenter).isViewReady }
        await("the sheet shows") { home.sheetBehavior.state == AnchorSheetBehavior.STATE_ANCHOR }
    }

    @Test
    fun withTwoSavedCamerasBothCardsShowAboveTheSheetAndATapAtOneConnectsIt() {
        // The !! fails if camera.card is unset. The folder then gets 24 small JPEGs named L1000001
        // to L1000024, so the gallery has photos that reach under the sheet.
        val folder = File(System.getProperty("camera.card")!!)
        (1..24).forEach { ImageIO.write(BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "jpg", File(folder, "L10000%02d.JPG".format(it))) }
        // Both cameras are stored before launch, so the recent list starts with two cards.
        for ((name, model) in listOf("Q2-5012345" to CameraModel2.LEICA_Q2, "SL2-5012345" to CameraModel2.LEICA_SL2)) {
            GlobalContext.get().get<ConnectionRepository>()
                .storeCamera(WifiConnection(CameraMetaInfo(cameraName = name, cameraModel = model), name, "pw", null)).blockingAwait()
        }
        val home = StartApp.launch(false, "") as ScaffoldActivity
        // With no camera connected, the CONTENT fragment is the recent connections list. The cast
        // throws otherwise.
        val recent = home.supportFragmentManager.findFragmentByTag("CONTENT") as RecentConnectionsFragment
        val cards = recent.viewBinding.recyclerView
        await("both cards show") { cards.childCount == 2 }
        val sheetTop = placeOf(home.binding.sheet).top
        // The sheet rests at its anchor, 214 dp high.
        assertEquals(home.window.decorView.height - 214, sheetTop)
        // Every card must end at or above the sheet's top. The last card is the one tapped, and
        // the await below checks that its session is the Q2.
        val q2 = (0 until cards.childCount).map { placeOf(cards.getChildAt(it)) }.onEach { assertTrue("$it above $sheetTop", it.bottom <= sheetTop) }.last()
        tap(home, q2.exactCenterX(), q2.exactCenterY())
        val camera = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
        try {
            // Both conditions are needed: online alone could mean a different camera.
            await("the card's camera connects") { camera.isOnline && camera.getSession()?.name == "Q2-5012345" }
            await("the camera gallery shows its photos") {
                (home.supportFragmentManager.findFragmentByTag("CONTENT") as? CameraGalleryFragment)?.viewBinding?.recyclerView?.childCount ?: 0 > 6
            }
            // The await above has made sure the CONTENT fragment is the gallery, so this cast
            // holds.
            val grid = (home.supportFragmentManager.findFragmentByTag("CONTENT") as CameraGalleryFragment).viewBinding.recyclerView
            // The camera gallery shows above the sheet, still at its anchor.
            assertEquals(sheetTop, placeOf(home.binding.sheet).top)
            // The first photo must end above the sheet's top.
            assertTrue(placeOf(grid.getChildAt(0)).bottom <= sheetTop)
            // A tap on the empty sheet, over photos of the gallery under it, opens none of them.
            val under = (0 until grid.childCount).map { placeOf(grid.getChildAt(it)) }.last { it.top > sheetTop + 60 }
            // Drains the record of started activities, so the check below sees only what this tap
            // starts.
            while (shadowOf(home).nextStartedActivity != null) Unit
            tap(home, under.exactCenterX(), under.exactCenterY())
            // One second of looper time lets any delayed click handler run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(null, shadowOf(home).nextStartedActivity)
        } finally {
            // Disconnects so later tests don't start with a camera online. The wait is capped at
            // 10 seconds.
            camera.connectionService?.disconnectCamera()?.blockingAwait(10, TimeUnit.SECONDS)
        }
    }

    /**
     * Screen bounds from getLocationOnScreen plus the view's size. For example, a 100 by 40 view
     * at (20, 300) gives Rect(20, 300, 120, 340).
     */
    private fun placeOf(view: View): Rect {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        return Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }

    /**
     * The last request answered. It is compared by identity, so await's repeated calls grant each
     * request only once.
     */
    private var answered: Any? = null

    private fun allowRequestedPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (request === answered) return
        answered = request
        // Grants at the application's shadow, then reports every permission as granted: the
        // zero-filled results array equals PERMISSION_GRANTED for each entry.
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size))
    }

    /** Where [text] shows on the screen, in a view or in Compose content. */
    private fun placeOf(view: View, text: String): Rect? {
        // Hidden or zero-width views are skipped, so text in a collapsed view is not found.
        if (!view.isShown || view.width == 0) return null
        if (view is TextView && view.text?.toString() == text) return placeOf(view)
        // A Compose host is searched through its unmerged semantics tree instead of its child
        // views.
        if (view is ViewRootForTest) return placeOf(view.semanticsOwner.unmergedRootSemanticsNode, text)
        if (view !is ViewGroup) return null
        // Children are searched depth-first in order, and the first match wins.
        return (0 until view.childCount).firstNotNullOfOrNull { placeOf(view.getChildAt(it), text) }
    }

    /**
     * A node matches if any of its Text values equals text and it has a width. Its window bounds
     * are truncated to ints. Otherwise its children are searched depth-first.
     */
    private fun placeOf(node: SemanticsNode, text: String): Rect? =
        if (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && node.size.width > 0) node.boundsInWindow.let {
            Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt())
        } else node.children.firstNotNullOfOrNull { placeOf(it, text) }

    /** A finger down and up at (x, y) on the screen. */
    private fun tap(activity: Activity, x: Float, y: Float) {
        // Down and up share one timestamp, so the gesture reads as an instant tap.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        // Idling runs the work the tap posted to the main looper before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Every wait in this class goes through settleMain with the same arguments, 20_000 and 20, so
     * changing them here changes all the waits.
     */
    private fun await(what: String, condition: () -> Boolean) = settleMain(what, 20_000, 20, condition)
}
