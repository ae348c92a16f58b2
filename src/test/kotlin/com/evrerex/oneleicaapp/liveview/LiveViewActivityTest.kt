/*
 * Robolectric tests of the live view screen, connected through the app's CameraConnection to a
 * camera whose card is a temporary directory named by the "camera.card" system property. Each test
 * connects, can prepare the camera before the screen exists, builds LiveViewActivity, then polls
 * with await until the card's files, the shutter's state, settings read back through
 * CameraSettingsManager or drawn pixels show the expected result. await moves the main looper on
 * along with real time, so the screen's delayed posts run. Teardown destroys the screen,
 * disconnects, stops Koin, clears WorkManager and the properties and deletes the card, so the next
 * test starts fresh. Camera settings a test changes are set back at its end or in a finally block.
 */
package com.evrerex.oneleicaapp.liveview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.work.impl.WorkManagerImpl
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.camera.settings3.CameraSettingsManager
import app.camera.settings3.SelfTimerDuration
import app.camera.settings3.SelfTimerEnabled
import app.camera2.TealLook
import app.exposure.ManualValueSetting
import app.liveview.LockState
import app.zoom.DigitalZoom
import app.zoom.ZoomStateSingle
import app.zoom.ZoomStateWithMenu
import liveview.CaptureMode
import ui.ShutterMode
import app.gallery5.CameraGalleryFragment
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.StartApp
import com.evrerex.oneleicaapp.tapAt
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.ResultCode
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import androidx.core.graphics.drawable.toBitmap
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import kotlinx.coroutines.runBlocking
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** The live view screen over the app's connection to the stand-in camera. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class LiveViewActivityTest {
    /**
     * A new temporary directory for each test; its file list is what shots and videos are checked
     * against.
     */
    private lateinit var card: File
    /**
     * Taken from Koin as the ConnectionStateSource; the cast fails if anything other than
     * CameraConnection is bound.
     */
    private lateinit var connection: CameraConnection
    /**
     * Set only by open() or openFromHome(); teardown closes the screen only if one was built.
     */
    private var screen: ActivityController<LiveViewActivity>? = null

    @Before
    fun insertCard() {
        card = Files.createTempDirectory("card").toFile()
        // Set before any connect() call, which happens in open() or through the home.
        System.setProperty("camera.card", card.path)
        // Koin's global context is already up, started by the test's OneLeicaApp.
        connection = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
    }

    @After
    fun ejectCard() {
        // The screen goes through pause, stop and destroy before the connection it uses is closed.
        screen?.pause()?.stop()?.destroy()
        // The camera's session is closed through the SDK: the app's disconnect also cancels the
        // downloads, whose Koin definitions this test doesn't need.
        connection.connectionService?.disconnectCamera()?.blockingAwait(10, TimeUnit.SECONDS)
        stopKoin()
        // The app's WorkManager stays set up between tests: the next app sets up its own.
        WorkManagerImpl.setDelegate(null)
        System.clearProperty("camera.card")
        System.clearProperty("camera.looks")
        card.deleteRecursively()
    }

    /**
     * A black 16×8 JPEG on the card. Tests put L1000001.JPG there and then expect the next capture
     * to appear as L1000002.
     */
    private fun photo(name: String) = ImageIO.write(BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "jpg", File(card, name))

    private fun open(beforeScreen: () -> Unit = {}): LiveViewActivity {
        // Blocks up to 15 s for the connection, so the screen opens onto a connected camera.
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        // Runs after connecting but before the screen exists, so settings changed here are the
        // ones the screen reads first.
        beforeScreen()
        // setup() takes the activity through create, start, resume and visible.
        screen = Robolectric.buildActivity(LiveViewActivity::class.java).setup()
        return screen!!.get()
    }

    private fun await(what: String, condition: () -> Boolean) {
        // Gives the condition 10 s of real time. Each round sleeps 50 ms and moves the looper on
        // by 50 ms, then the final check asserts with the message what.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            // The main looper's clock goes on with real time, so the screen's delayed posts run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
        assertTrue(what, condition())
    }

    private fun touch(view: View, action: Int, x: Float = 0f, y: Float = 0f) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))

    @Test
    fun liveViewShowsTheCamerasFrameAndTheShutterAddsAShotToTheCardAndItsPreview() {
        photo("L1000001.JPG")
        val activity = open()
        await("a live view frame is shown") { activity.binding.focusView.drawable != null }
        // The shutter is blocked until live view runs, so pressing earlier would do nothing.
        await("the shutter is free once live view runs") { !activity.isShutterBlocked }

        touch(activity.binding.shutterButton, MotionEvent.ACTION_DOWN)
        touch(activity.binding.shutterButton, MotionEvent.ACTION_UP)
        // Sorted, because File.list() gives no order.
        await("the shot is on the card") { card.list()!!.sorted() == listOf("L1000001.JPG", "L1000002.JPG") }
        await("the shot is previewed") { activity.binding.previewImage.visibility == View.VISIBLE && activity.binding.previewImage.drawable != null }

        // A recreated screen, after a rotation, goes on with the same presenter and live view.
        val presenter = activity.presenter
        // recreate() destroys and rebuilds the activity as a configuration change does; the same
        // presenter instance must come back.
        val recreated = screen!!.recreate().get()
        assertSame(presenter, recreated.presenter)
        await("the recreated screen shows live view") { recreated.binding.focusView.drawable != null }
    }

    /** The capture-mode tab of the mode, once the camera's mode is shown and the tabs switch modes. */
    private fun modeTab(activity: LiveViewActivity, mode: CaptureMode): com.google.android.material.tabs.TabLayout.Tab {
        // The mode tabs live in recordingIndicatorRec, which the !! requires in this layout.
        val tabs = activity.binding.recordingIndicatorRec!!
        // Waits for pendingFlag and a free shutter before the tabs are used.
        await("the camera's capture mode is chosen") { activity.pendingFlag && !activity.isShutterBlocked }
        // Finds the tab whose tag is the mode; first() throws if none matches.
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.tag == mode }
    }

    /**
     * A full press is a down followed by an up.
     */
    private fun pressShutter(activity: LiveViewActivity) {
        touch(activity.binding.shutterButton, MotionEvent.ACTION_DOWN)
        touch(activity.binding.shutterButton, MotionEvent.ACTION_UP)
    }

    @Test
    fun theVideoTabFilmsOnTheCardFromOneShutterPressToTheNext() {
        photo("L1000001.JPG")
        val activity = open()
        val tabs = activity.binding.recordingIndicatorRec!!
        val videoTab = modeTab(activity, CaptureMode.VIDEO)
        // Three tabs in this order, with Photo selected at the start.
        assertEquals(listOf("Self-timer", "Photo", "Video"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(CaptureMode.PHOTO, tabs.getTabAt(tabs.selectedTabPosition)!!.tag)

        videoTab.select()
        val shutter = activity.binding.shutterButton
        await("the shutter films") { shutter.state == ShutterMode.VIDEO }
        // Read straight from the camera's control service, as the SDK's CaptureMode rather than
        // the app's.
        assertEquals(net.grandcentrix.libleica.CaptureMode.VIDEO, connection.connectionService!!.controlService.getCaptureMode())

        pressShutter(activity)
        // While the camera records, its time is shown and the modes can't be switched.
        await("the recording's time is shown") { shutter.state == ShutterMode.RECORDING && activity.binding.statusMessage.text.toString() == "00:01" }
        assertEquals(View.INVISIBLE, tabs.visibility)
        // The video only reaches the card once the recording is stopped.
        assertEquals(listOf("L1000001.JPG"), card.list()!!.toList())

        pressShutter(activity)
        // The video takes the next number, with an .MP4 ending.
        await("the video is on the card") { card.list()!!.sorted() == listOf("L1000001.JPG", "L1000002.MP4") }
        await("the shutter films again") { shutter.state == ShutterMode.VIDEO && tabs.visibility == View.VISIBLE && activity.binding.statusMessage.visibility == View.GONE }
    }

    @Test
    fun theSelfTimerTabCountsDownOnTheCameraBeforeTheShotAndThePhotoTabSwitchesItOff() {
        photo("L1000001.JPG")
        val activity = open()
        val camera = GlobalContext.get().get<CameraSettingsManager>()
        // Reads one setting with HIGH priority and blocks for the value.
        fun setting(type: SettingType) = camera.readSetting(type, Priority.HIGH).blockingGet()
        modeTab(activity, CaptureMode.SELF_TIMER).select()
        // Choosing the tab turns the camera's self-timer on, here at 2 s.
        await("the camera's self-timer is on at 2 s") {
            setting(SettingType.SELF_TIMER_ENABLED) == SettingValue.SELFTIMER_ENABLED_ON && setting(SettingType.SELF_TIMER) == SettingValue.SELFTIMER_2S
        }
        val shutter = activity.binding.shutterButton
        await("the shutter starts the self-timer") { shutter.state == ShutterMode.SELF_TIMER }

        pressShutter(activity)
        // The countdown locks the screen until the camera has taken the shot.
        await("the countdown is shown") { activity.binding.statusMessage.text.toString() in listOf("2", "1") && activity.isShutterBlocked }
        await("the shot is on the card") { card.list()!!.sorted() == listOf("L1000001.JPG", "L1000002.JPG") }
        // Afterwards the shutter is back in self-timer mode, ready for the next shot.
        await("the screen is free again") { !activity.isShutterBlocked && activity.binding.statusMessage.visibility == View.GONE && shutter.state == ShutterMode.SELF_TIMER }

        modeTab(activity, CaptureMode.PHOTO).also { it.select() }
        // Choosing Photo turns the camera's self-timer off and the shutter takes plain pictures.
        await("the camera's self-timer is off") { setting(SettingType.SELF_TIMER_ENABLED) == SettingValue.SELFTIMER_ENABLED_OFF && shutter.state == ShutterMode.PICTURE }
    }

    @Test
    fun theSelfTimerTabKeepsTheDurationChosenOnTheCameraOrInTheTimerButtonsSheet() {
        photo("L1000001.JPG")
        val camera = GlobalContext.get().get<CameraSettingsManager>()
        // Self-timer on at 12 s is set before the screen opens, so the tab must take the camera's
        // duration instead of its own; andThen sends the two settings one after the other.
        val activity = open {
            camera.setSettingValue(SettingValue.SELFTIMER_ENABLED_ON, false).andThen(camera.setSettingValue(SettingValue.SELFTIMER_12S, false)).blockingAwait(10, TimeUnit.SECONDS)
        }
        try {
            modeTab(activity, CaptureMode.SELF_TIMER).select()
            await("the self-timer tab is shown") { activity.binding.shutterButton.state == ShutterMode.SELF_TIMER }
            // The presenter's frameRateConfig holds the self-timer as SelfTimerEnabled with its
            // duration.
            assertEquals(SelfTimerDuration.TWELVE_SECONDS, (activity.presenter.frameRateConfig as SelfTimerEnabled).duration)
            assertEquals(SettingValue.SELFTIMER_12S, camera.readSetting(SettingType.SELF_TIMER, Priority.HIGH).blockingGet())

            // The timer button opens the settings sheet with the timer's durations; one chosen there
            // is the camera's and the tab's.
            activity.binding.timerBtn.performClick()
            // The sheet the timer button opened; the !! fails if none did.
            val sheet = activity.uiController!!
            await("the sheet offers the durations") { sheet.view?.findViewById<View>(com.evrerex.oneleicaapp.R.id.remote_timer_6_button)?.visibility == View.VISIBLE }
            sheet.requireView().findViewById<View>(com.evrerex.oneleicaapp.R.id.remote_timer_6_button)!!.performClick()
            await("the camera's self-timer runs 6 s") {
                camera.readSetting(SettingType.SELF_TIMER, Priority.HIGH).blockingGet() == SettingValue.SELFTIMER_6S &&
                    (activity.presenter.frameRateConfig as SelfTimerEnabled).duration == SelfTimerDuration.SIX_SECONDS
            }
        } finally {
            // Sets the camera back to off and 2 s, the values the other self-timer test expects,
            // even when an assertion failed.
            camera.setSettingValue(SettingValue.SELFTIMER_ENABLED_OFF, false).andThen(camera.setSettingValue(SettingValue.SELFTIMER_2S, false)).blockingAwait(10, TimeUnit.SECONDS)
        }
    }

    @Test
    fun theIsoEditorsSeekBarSetsTheCamerasSensitivity() {
        photo("L1000001.JPG")
        val activity = open()
        val camera = GlobalContext.get().get<CameraSettingsManager>()
        await("live view runs") { !activity.isShutterBlocked }
        // As soon as live view shows, the ISO button reads the camera's sensitivity.
        assertEquals("A Auto", activity.exposureEditorIso.button.text.toString())

        // Checking the ISO editor loads the camera's sensitivity values into the seek bar.
        activity.exposureEditorIso.button.isChecked = true
        // Checking the editor's button is enough; no tap is needed.
        val seekBar = activity.binding.exposureSeekBar
        await("the seek bar shows the ISO values") { seekBar.visibility == View.VISIBLE && seekBar.seekData?.settingType == SettingType.SENSITIVITY }
        // Auto is the first of the seek bar's values.
        assertEquals(SettingValue.SENSITIVITY_AUTO, seekBar.seekData!!.allValues.first())

        // Calls the seek bar's callback directly with ISO 400, as a drag to that value would.
        seekBar.onValueChanged!!.invoke(ManualValueSetting(SettingType.SENSITIVITY, SettingValue.SENSITIVITY_400))
        await("the camera's sensitivity is ISO 400") {
            camera.readSetting(SettingType.SENSITIVITY, Priority.HIGH).blockingGet() == SettingValue.SENSITIVITY_400
        }
        // The editor follows the camera's value.
        await("the ISO editor shows ISO 400") { activity.exposureEditorIso.button.text.toString() == "400" }
        // Sets the camera back to auto for the next test.
        camera.setSettingValue(SettingValue.SENSITIVITY_AUTO, false).blockingAwait(10, TimeUnit.SECONDS)
    }

    @Test
    fun aCommandTheCameraRefusesShowsItsErrorAndAFullOrWriteProtectedCardIsNamed() {
        // With nothing on its card the camera has no picture to take.
        val activity = open()
        // Once the camera's mode is shown, which clears the status line.
        await("live view runs") { !activity.isShutterBlocked && activity.presenter.state.recordingState == app.camera.settings3.PhotoMode.INSTANCE }
        // A press, down only, with an empty card: the camera refuses, and its error text reaches
        // the status line.
        touch(activity.binding.shutterButton, MotionEvent.ACTION_DOWN)
        val status = activity.binding.statusMessage
        await("the camera's error is shown") { status.visibility == View.VISIBLE }
        // The message shows the status text if it fails.
        assertTrue(status.text.toString(), status.text.contains("no image to capture from"))

        // Each ResultCode gets its own sentence, which replaces the camera's raw text.
        activity.presenter.showCameraError(LeicaException(ResultCode.STORE_FULL, "card"))
        assertEquals("The camera's card is full.", status.text.toString())
        activity.presenter.showCameraError(LeicaException(ResultCode.STORE_READONLY, "card"))
        assertEquals("The camera's card is write-protected.", status.text.toString())
        // An empty message hides the status line.
        activity.setStatusMessage("")
        assertEquals(View.GONE, status.visibility)
    }

    @Test
    fun hardwareKeysPressTheShutterOnceAPressAndOnlyWhileLiveViewRuns() {
        photo("L1000001.JPG")
        val activity = open()
        // repeat is the key's repeat count: 0 for the first down, more for a held key's repeats.
        fun key(action: Int, repeat: Int) = KeyEvent(0, 0, action, KeyEvent.KEYCODE_VOLUME_UP, repeat)
        await("live view runs") { !activity.isShutterBlocked }
        // While the camera's live view is paused the key is taken and nothing is shot.
        val presenter = activity.presenter
        // BLACK_PLACEHOLDER locks the screen; the volume key is still consumed, both calls return
        // true, but nothing is shot.
        presenter.updateState(presenter.state.copy(locked = LockState.BLACK_PLACEHOLDER))
        assertTrue(activity.isShutterBlocked)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key(KeyEvent.ACTION_DOWN, 0)))
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, key(KeyEvent.ACTION_UP, 0)))
        // Half a second of real time to catch a shot that would wrongly arrive.
        Thread.sleep(500)
        assertEquals(listOf("L1000001.JPG"), card.list()!!.toList())
        presenter.updateState(presenter.state.copy(locked = LockState.UNLOCKED))

        // A held key repeats: one shot only.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key(KeyEvent.ACTION_DOWN, 0))
        // A repeat, count 1, of the held key must not take a second shot.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key(KeyEvent.ACTION_DOWN, 1))
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, key(KeyEvent.ACTION_UP, 0))
        await("the shot is on the card") { card.list()!!.size == 2 }
        // Waits again after the first shot, so a second one from the repeat would show up in the
        // list.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("L1000001.JPG", "L1000002.JPG"), card.list()!!.sorted())
    }

    @Test
    fun aDoubleTapOnAnEditorSetsItsSettingBackToAuto() {
        photo("L1000001.JPG")
        val activity = open()
        val camera = GlobalContext.get().get<CameraSettingsManager>()
        // ISO 800 is set first, so the double tap has something to set back.
        camera.setSettingValue(SettingValue.SENSITIVITY_800, false).blockingAwait(10, TimeUnit.SECONDS)
        await("live view runs") { !activity.isShutterBlocked }
        // The double tap is sent through the button's listener directly.
        activity.exposureEditorIso.button.onDoubleTapListener!!.invoke()
        await("the camera's sensitivity is auto") {
            camera.readSetting(SettingType.SENSITIVITY, Priority.HIGH).blockingGet() == SettingValue.SENSITIVITY_AUTO
        }
    }

    @Test
    fun theZoomMenuSetsTheCamerasDigitalZoomAndTheLabelFollowsIt() {
        photo("L1000001.JPG")
        val activity = open()
        val camera = GlobalContext.get().get<CameraSettingsManager>()
        // The camera offers 28, 35, 50 and 75 mm, with 28 chosen.
        await("the camera's zoom steps are offered") { activity.presenter.state.digitalZoomState == ZoomStateWithMenu(listOf(DigitalZoom.DIGITAL_ZOOM_28, DigitalZoom.DIGITAL_ZOOM_35, DigitalZoom.DIGITAL_ZOOM_50, DigitalZoom.DIGITAL_ZOOM_75), DigitalZoom.DIGITAL_ZOOM_28) }
        try {
            // The menu's selection callback is invoked directly with 50 mm.
            activity.binding.zoomMenu!!.onItemSelected!!.invoke(DigitalZoom.DIGITAL_ZOOM_50)
            await("the camera crops to 50 mm and the label says so") {
                camera.readSetting(SettingType.DIGITAL_ZOOM, Priority.HIGH).blockingGet() == SettingValue.DIGITAL_ZOOM_50 && activity.binding.focusView.zoomValue == "50"
            }
        } finally {
            // Sets the camera back to 28 mm even when the wait failed.
            camera.setSettingValue(SettingValue.DIGITAL_ZOOM_28, false).blockingAwait(10, TimeUnit.SECONDS)
        }
    }

    @Test
    fun theDigitalZoomLabelShowsTheStepExceptAt28mm() {
        photo("L1000001.JPG")
        val activity = open()
        val presenter = activity.presenter
        await("live view runs") { !activity.isShutterBlocked }
        // The presenter's state is set directly: 35 mm shows "35" and zoom28Active is false.
        presenter.updateState(presenter.state.copy(digitalZoomState = ZoomStateWithMenu(listOf(DigitalZoom.DIGITAL_ZOOM_28, DigitalZoom.DIGITAL_ZOOM_35), DigitalZoom.DIGITAL_ZOOM_35)))
        assertEquals("35", activity.binding.focusView.zoomValue)
        assertFalse(presenter.zoom28Active)
        // At 28 mm the label is empty and zoom28Active is true.
        presenter.updateState(presenter.state.copy(digitalZoomState = ZoomStateSingle(DigitalZoom.DIGITAL_ZOOM_28)))
        assertEquals("", activity.binding.focusView.zoomValue)
        assertTrue(presenter.zoom28Active)
    }

    /** The place on its window at the fractions [fx], [fy] of [view]'s width and height. */
    private fun placeOf(view: View, fx: Float = 0.5f, fy: Float = 0.5f): PointF {
        // The view's top left on its window.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // For a view at (10, 20) that is 100×40, the defaults give (60, 40) and fx = 0 gives (10,
        // 40).
        return PointF(at[0] + view.width * fx, at[1] + view.height * fy)
    }

    /** The live view as the user opens it in the start command's app: a tap at the camera gallery's Remote control. */
    private fun openFromHome(): LiveViewActivity {
        // A solid-colour 320×240 picture, written as the card's only photo.
        val picture = BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB).apply { createGraphics().apply { color = java.awt.Color(40, 70, 130); fillRect(0, 0, 320, 240) } }
        ImageIO.write(picture, "jpg", File(card, "L1000001.JPG"))
        val home = StartApp.launch(false, "", card.path) as ScaffoldActivity
        // The home's content fragment, tagged "CONTENT", is the camera gallery with the Remote
        // control button.
        val remote = (home.supportFragmentManager.findFragmentByTag("CONTENT") as CameraGalleryFragment).viewBinding.actionButton
        await("the camera gallery's Remote control shows") { remote.isShown }
        // A tap at window coordinates reaches whatever is on top there, so a view covering the
        // button would take it.
        placeOf(remote).let { tapAt(home, it.x, it.y) }
        val started = shadowOf(home).nextStartedActivity
        assertEquals(LiveViewActivity::class.java.name, started?.component?.className)
        // The live view is built from the intent the home started, as after a real tap.
        screen = Robolectric.buildActivity(LiveViewActivity::class.java, started).setup()
        return screen!!.get()
    }

    /** The box, on the window, around the pixels of [view] as it is drawn whose colour [match] takes; null if none. */
    private fun drawnBox(view: View, match: (Int) -> Boolean): RectF? {
        // Draws the view into a bitmap of its own size, so the pixels are exactly what it draws.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val at = placeOf(view, 0f, 0f)
        var box: RectF? = null
        // Every pixel is tested; each match widens the box, which starts as a zero-size rectangle
        // at the first match.
        for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) if (match(bitmap.getPixel(x, y))) {
            box = (box ?: RectF(x.toFloat(), y.toFloat(), x.toFloat(), y.toFloat())).apply { union(x.toFloat(), y.toFloat()) }
        }
        // Moved from view to window coordinates; a single matching pixel gives a zero-width box.
        return box?.apply { offset(at.x, at.y) }
    }

    /**
     * Orange means red above 200, green from 100 to 180 and blue under 80.
     */
    private fun orange(color: Int) = Color.red(color) > 200 && Color.green(color) in 100..180 && Color.blue(color) < 80
    /**
     * White means all three channels above 230.
     */
    private fun white(color: Int) = Color.red(color) > 230 && Color.green(color) > 230 && Color.blue(color) > 230

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h800dp")
    fun aTapOnTheLiveImageDrawsTheCamerasFocusFrameThereAndItsCloseIconGoesBackToAutofocus() {
        val activity = openFromHome()
        val focusView = activity.binding.focusView
        // The screen must show a frame and have a free shutter before the taps.
        await("a live view frame is shown") { focusView.drawable != null && !activity.isShutterBlocked }
        // The camera's focus frames, as each live view frame's metadata carries them.
        fun focusFrames() = connection.connectionService!!.observeStreamMetadata().take(3).toList().blockingGet().last().focusItems
        /** The frame drawn around [place], with the close icon at its lower right corner, a tap away. */
        fun frameDrawnAround(place: PointF): PointF? {
            // The orange box must contain the tapped place and be narrower than a quarter of the
            // view, so a large orange area doesn't count.
            val frame = drawnBox(focusView, ::orange)?.takeIf { it.contains(place.x, place.y) && it.width() < focusView.width / 4 } ?: return null
            val close = drawnBox(focusView, ::white) ?: return null
            // The white close icon's centre must lie right of and below the frame's centre, and no
            // more than half the frame's width past its right edge.
            return PointF(close.centerX(), close.centerY()).takeIf { it.x > frame.centerX() && it.y > frame.centerY() && it.x - frame.right < frame.width() / 2 }
        }

        // The focus view's centre on the window.
        val middle = placeOf(focusView)
        tapAt(activity, middle.x, middle.y)
        // The camera's metadata must carry one focus frame, and an orange frame with its close
        // icon must be drawn around the tap.
        await("the camera focuses on the middle of the picture, where its frame is drawn") { focusFrames().size == 1 && frameDrawnAround(middle) != null }
        // A picture of the screen is saved under target.
        StartApp.save(activity, File("target/liveview-focus.png"))

        // A second tap elsewhere moves the frame there.
        val left = placeOf(focusView, 0.25f, 0.5f)
        tapAt(activity, left.x, left.y)
        // The single frame's bottomRight.x must be under 0.5, and the drawn box must enclose the
        // new tap.
        await("the frame is drawn where the second tap was") { focusFrames().singleOrNull()?.rect?.let { it.bottomRight.x < 0.5f } == true && frameDrawnAround(left) != null }

        // A tap at the close icon sends the camera back to autofocus, and the frame goes.
        val close = frameDrawnAround(left)!!
        tapAt(activity, close.x, close.y)
        // No focus frame in the metadata and nothing orange or white drawn.
        await("the camera focuses by itself again and no frame is drawn") { focusFrames().isEmpty() && drawnBox(focusView, ::orange) == null && drawnBox(focusView, ::white) == null }
        // Touch focus is off again.
        assertFalse(focusView.touchFocusIsEnabled)
    }

    /** A tap at the shutter's middle takes a shot; nothing else lies over it. */
    private fun aTapAtTheShuttersMiddleTakesAShot(shot: String) {
        val activity = openFromHome()
        // Needs a frame and a free shutter before the screenshot and the tap.
        await("live view runs") { activity.binding.focusView.drawable != null && !activity.isShutterBlocked }
        StartApp.save(activity, File("target/liveview-$shot.png"))
        // The shutter shows its word: letters of another colour across the middle of its picture.
        val shutter = activity.binding.shutterButton.background.current.toBitmap()
        // Reads the middle row of the shutter's background pixels; more than one distinct colour
        // means a word is drawn there.
        assertTrue(IntArray(shutter.width).also { shutter.getPixels(it, 0, shutter.width, 0, shutter.height / 2, shutter.width, 1) }.distinct().size > 1)
        val middle = placeOf(activity.binding.shutterButton)
        // The tap at the shutter's middle goes through the window, so any view over the shutter
        // would catch it.
        tapAt(activity, middle.x, middle.y)
        await("the shot is on the card") { card.list()!!.sorted() == listOf("L1000001.JPG", "L1000002.JPG") }
    }

    /**
     * A 320×470 dp screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h470dp")
    fun aTapAtTheShuttersMiddleTakesAShotOnTheStartScreen() = aTapAtTheShuttersMiddleTakesAShot("start")

    /**
     * A 360×800 dp screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h800dp")
    fun aTapAtTheShuttersMiddleTakesAShotOnAPhoneScreen() = aTapAtTheShuttersMiddleTakesAShot("phone")

    @Test
    fun theCamerasActiveLookShowsItsIcon() {
        photo("L1000001.JPG")
        // Names the teal Look for the camera before it connects.
        System.setProperty("camera.looks", TealLook.TEAL.id)
        // runBlocking makes the Look active on the camera before the screen is built.
        val activity = open { runBlocking { connection.connectionService!!.controlService.setActiveLook(TealLook.TEAL.id) } }
        val lookImage = activity.binding.lookImage
        await("the Look's icon is shown") { lookImage.visibility == View.VISIBLE }
        // The shown drawable must come from the teal Look's icon resource.
        assertEquals(TealLook.TEAL.iconResId, shadowOf(lookImage.drawable).createdFromResId)
    }
}
