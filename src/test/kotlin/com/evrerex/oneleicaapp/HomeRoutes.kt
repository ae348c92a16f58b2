package com.evrerex.oneleicaapp

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.gallery5.CameraGalleryFragment
import com.evrerex.feature.promotion.whatsnew.WhatsNewActivity
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.evrerex.oneleicaapp.settings.SettingsActivity
import net.grandcentrix.ola.resources.bottomsheet.AnchorSheetBehavior
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import javax.imageio.ImageIO

/**
 * What the home routes tests share: the app that the start command starts, with the stand-in camera connected, and the
 * user's ways from screen to screen.
 */
abstract class HomeRoutes {
    protected val card = Files.createTempDirectory("card").toFile()
    protected val camera get() = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection

    /**
     * Compose's main-thread dispatchers live as long as the JVM, while Robolectric drops the main looper's messages and
     * makes a new Choreographer between tests: a dispatch dropped that way would leave them waiting for it for good, and
     * the screens of later tests would never recompose. Each test hands them its own Choreographer and nothing pending.
     */
    @Before
    fun restartComposeDispatchers() {
        for (context in listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread)) {
            val dispatcher = context[ContinuationInterceptor] as AndroidUiDispatcher
            fun set(name: String, value: Any) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.set(dispatcher, value)
            set("choreographer", Choreographer.getInstance())
            set("scheduledTrampolineDispatch", false)
            set("scheduledFrameDispatch", false)
        }
    }

    @After
    fun tearDown() {
        camera.connectionService?.disconnectCamera()?.blockingAwait(10, TimeUnit.SECONDS)
        stopKoin()
        // The app's WorkManager stays set up between tests: the next app sets up its own.
        WorkManagerImpl.setDelegate(null)
        System.clearProperty("camera.card")
        card.deleteRecursively()
    }

    /** The home as the start command opens it with -Dstart.camera: a photo on the card, the camera connected. */
    protected fun home(): ScaffoldActivity {
        ImageIO.write(BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "jpg", File(card, "L1000001.JPG"))
        return StartApp.launch(false, "", card.path) as ScaffoldActivity
    }

    protected fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue(what, System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The screen that [from] starts next, started as Android starts it; what's new, which a later launch opens first, is passed over. */
    protected fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        var started: android.content.Intent? = null
        await("${type.simpleName} is started") {
            started = shadowOf(from).nextStartedActivity
            started != null && (started!!.component?.className != WhatsNewActivity::class.java.name || type == WhatsNewActivity::class.java)
        }
        assertEquals(type.name, started!!.component?.className)
        return Robolectric.buildActivity(type, started).setup().get()
    }

    /** Where [view] shows on the screen: left, top, right, bottom. */
    protected fun placeOf(view: View): IntArray =
        IntArray(2).also { view.getLocationOnScreen(it) }.let { intArrayOf(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /** A finger down and up at the middle of [view]'s place on [screen]. */
    protected fun tapAt(screen: Activity, view: View) {
        val (left, top, right, bottom) = placeOf(view)
        tapAt(screen, (left + right) / 2f, (top + bottom) / 2f)
    }

    /**
     * A short flick up on the resting sheet (48 px in 50 ms: the start command's screen leaves 42 dp between the
     * anchor and the collapsed stop) leaves it at the collapsed stop, with the header above it.
     */
    protected fun flickToHeader(home: ScaffoldActivity) {
        await("the camera gallery shows above the resting sheet") {
            home.supportFragmentManager.findFragmentByTag("CONTENT") is CameraGalleryFragment && home.binding.content.isShown &&
                home.sheetBehavior.state == AnchorSheetBehavior.STATE_ANCHOR
        }
        flick(home, home.binding.sheet.width / 2f, placeOf(home.binding.sheet)[1] + 20f, -48f, 50)
        await("the sheet stops at its collapsed stop") { home.sheetBehavior.state == AnchorSheetBehavior.STATE_COLLAPSED }
        await("the header shows") { home.binding.header.isShown && home.binding.header.alpha == 1f }
    }

    /** The user flicks the sheet up to the header and taps its Settings button: the app settings. */
    protected fun openSettings(home: ScaffoldActivity): SettingsActivity {
        flickToHeader(home)
        tapAt(home, home.findViewById<View>(R.id.main_header_settings_button)!!)
        return follow(home, SettingsActivity::class.java)
    }

    /** In the app settings that the header opens, the user taps the camera settings row: the camera settings hub. */
    protected fun openCameraSettings(home: ScaffoldActivity): SettingsActivity {
        val settings = openSettings(home)
        val row = settings.findViewById<TextView>(R.id.settings_camera_settings)!!
        await("the camera settings row shows while the camera is connected") { row.visibility == View.VISIBLE }
        row.performClick()
        return follow(settings, SettingsActivity::class.java)
    }

    /** The user pulls the sheet down to the camera gallery and taps its live view button. */
    protected fun openLiveView(home: ScaffoldActivity): LiveViewActivity {
        await("the home shows the camera gallery") { home.supportFragmentManager.findFragmentByTag("CONTENT") is CameraGalleryFragment }
        val gallery = home.supportFragmentManager.findFragmentByTag("CONTENT") as CameraGalleryFragment
        // With a camera the sheet rests at its anchor (214 dp), below the camera gallery.
        home.sheetBehavior.state = 4
        await("the camera gallery shows") { home.binding.content.visibility == View.VISIBLE && gallery.viewBinding.actionButton.isShown }
        gallery.viewBinding.actionButton.performClick()
        return follow(home, LiveViewActivity::class.java)
    }


    private fun composeRoots(view: View): List<ViewRootForTest> = if (view is ViewRootForTest) listOf(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { composeRoots(group.getChildAt(it)) } }.orEmpty()

    /** The Compose content on [screen] and on its open dialogs (a bottom sheet is one). */
    private fun composed(screen: Activity): List<SemanticsNode> =
        (listOf(screen.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            .flatMap { composeRoots(it) }.map { it.semanticsOwner.unmergedRootSemanticsNode }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    protected fun shownTexts(screen: Activity): List<String> = composed(screen).flatMap { texts(it) }

    /** Taps the innermost clickable node that shows [text]. */
    private fun tap(node: SemanticsNode, text: String): Boolean = node.children.any { tap(it, text) } ||
        (node.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(node) && node.config[SemanticsActions.OnClick].action!!.invoke())

    private fun nodes(screen: Activity) = composed(screen).flatMap { root -> generateSequence(listOf(root)) { it.flatMap { n -> n.children }.ifEmpty { null } }.flatten() }

    /** The user taps what shows [text] on [screen] once it shows, scrolling the lists down to it. */
    protected fun tap(screen: Activity, text: String) {
        val end = System.currentTimeMillis() + 20_000
        while (!composed(screen).any { tap(it, text) }) {
            assertTrue("\"$text\" is not shown: ${shownTexts(screen)}", System.currentTimeMillis() < end)
            nodes(screen).mapNotNull { it.config.getOrNull(SemanticsActions.ScrollBy) }.forEach { it.action!!.invoke(0f, 200f) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The user types [text] into the [index]th text field on [screen]. */
    protected fun type(screen: Activity, index: Int, text: String) {
        val fields = nodes(screen).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[index].config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
    }

    /** What the first switch on [screen] shows: On or Off. */
    protected fun switchShown(screen: Activity) =
        nodes(screen).firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) }

    /** The user flips the first switch on [screen]. */
    protected fun flipSwitch(screen: Activity) {
        val switch = nodes(screen).first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        switch.config[SemanticsActions.OnClick].action!!.invoke()
    }
}

/** A finger down and up at ([x], [y]) on [screen]'s window. */
fun tapAt(screen: Activity, x: Float, y: Float) {
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        MotionEvent.obtain(time, time, action, x, y, 0).let { screen.window.decorView.dispatchTouchEvent(it); it.recycle() }
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** A finger on [screen] at (x, y), moved by [dy] in [millis] ms in five steps, then lifted there. */
fun flick(screen: Activity, x: Float, y: Float, dy: Float, millis: Long) {
    val down = SystemClock.uptimeMillis()
    fun send(action: Int, time: Long, atY: Float) =
        MotionEvent.obtain(down, time, action, x, atY, 0).let { screen.window.decorView.dispatchTouchEvent(it); it.recycle() }
    send(MotionEvent.ACTION_DOWN, down, y)
    for (step in 1..5) send(MotionEvent.ACTION_MOVE, down + millis * step / 5, y + dy * step / 5)
    send(MotionEvent.ACTION_UP, down + millis, y + dy)
    shadowOf(Looper.getMainLooper()).idle()
}
