/*
 * Robolectric tests of the live view's custom widgets, each built directly from the application
 * context without an activity. Touches are synthesised through one helper and dispatched straight
 * to each view. Layout is driven by explicit measure and layout calls at 1000 by 100 px. Timed
 * behaviour runs by advancing the main looper's clock.
 */
package com.evrerex.oneleicaapp.resources.widget

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import app.gallery.EnabledState
import app.gallery.NoData
import app.gallery.OnSeekBarRangedChangeListener
import app.gallery.TextStateLabel
import app.zoom.DigitalZoom
import com.evrerex.oneleicaapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import ui.ShutterMode

/** The rules of the live view's widgets: the shutter's press and release, its modes, the capture-mode tabs' layout, the battery level, the zoom menu, the exposure seek bar's steps, the exposure editors, the capture preview. */
@RunWith(RobolectricTestRunner::class)
class LiveViewWidgetsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * obtain takes down time, event time, action, x, y and meta state; y is always 0, and only the
     * seek bar test passes an x. dispatchTouchEvent returns whether the view consumed the event.
     */
    private fun touch(view: android.view.View, action: Int, x: Float = 0f) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 0f, 0))

    @Test
    fun shutterPressAndReleaseReachTheirCallbacksOnlyWhileEnabled() {
        val events = mutableListOf<String>()
        val shutter = ShutterButton(context, null)
        shutter.onShutterPressed = { events += "pressed" }
        shutter.onShutterReleased = { events += "released" }

        // A cancel, not an up, ends this press, and it still reaches onShutterReleased, so a
        // gesture taken away by a parent also releases the shutter.
        assertTrue(touch(shutter, MotionEvent.ACTION_DOWN))
        assertTrue(touch(shutter, MotionEvent.ACTION_CANCEL))
        assertEquals(listOf("pressed", "released"), events)

        shutter.isEnabled = false
        // A disabled shutter doesn't consume the down and fires nothing, so the event count stays
        // at two.
        assertFalse(touch(shutter, MotionEvent.ACTION_DOWN))
        assertEquals(2, events.size)
    }

    @Test
    fun captureModeTabsLayOutWithoutTabsAndPadTheirStripSoTheEndTabsCanBeCentred() {
        // Material's TabLayout checks for an AppCompat theme, so the context is wrapped in one.
        val tabs = CenteringTabLayout(android.view.ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat), null)
        fun layOut() {
            tabs.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY))
            tabs.layout(0, 0, 1000, 100)
        }
        // The tabs come once the camera is connected, after the screen's first layout.
        layOut()
        tabs.addTab(tabs.newTab().setText("Self-timer"))
        tabs.addTab(tabs.newTab().setText("Video"))
        layOut()
        val strip = tabs.getChildAt(0) as android.view.ViewGroup
        // The start padding puts the first tab's centre at x 500, the middle of the 1000 px width,
        // and the end padding does the same for the last tab. For example, a 200 px tab would get
        // 400 px of padding on its side.
        assertEquals(500 - strip.getChildAt(0).width / 2, strip.paddingStart)
        assertEquals(500 - strip.getChildAt(1).width / 2, strip.paddingEnd)
    }

    @Test
    fun releasingTheDraggedTabStripSelectsTheTabAtItsCentre() {
        val tabs = CenteringTabLayout(android.view.ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat), null)
        tabs.addTab(tabs.newTab().setText("Photo"))
        tabs.addTab(tabs.newTab().setText("Video"))
        // The strip's padding comes with the first layout; the next one, as the next frame's, uses it.
        repeat(2) {
            // requestLayout makes the second pass measure and lay out again instead of reusing the
            // first pass's result for the same specs.
            tabs.requestLayout()
            tabs.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY))
            tabs.layout(0, 0, 1000, 100)
        }
        // With no scroll, the centre lies on tab 0's centre, so releasing keeps tab 0 selected.
        touch(tabs, MotionEvent.ACTION_UP)
        assertEquals(0, tabs.selectedTabPosition)
        val strip = tabs.getChildAt(0) as android.view.ViewGroup
        // Tab 1's centre within the strip is its left edge plus half its width; scrolling by that
        // minus 500 puts it under the view's centre.
        tabs.scrollTo(strip.getChildAt(1).left + strip.getChildAt(1).width / 2 - 500, 0)
        touch(tabs, MotionEvent.ACTION_UP)
        assertEquals(1, tabs.selectedTabPosition)
    }

    @Test
    fun shutterModeSetsOneDrawableState() {
        val shutter = ShutterButton(context, null)
        // Setting RECORDING and then VIDEO checks that each mode replaces the previous drawable
        // state rather than adding to it.
        shutter.state = ShutterMode.RECORDING
        assertTrue(R.attr.state_recording in shutter.drawableState)
        assertFalse(R.attr.state_video in shutter.drawableState)
        shutter.state = ShutterMode.VIDEO
        assertTrue(R.attr.state_video in shutter.drawableState)
        assertFalse(R.attr.state_recording in shutter.drawableState)
    }

    @Test
    fun batteryLevelPicksItsDrawableAndAnUnknownLevelItsOwn() {
        val battery = BatteryView(context, null)
        battery.progress = 30
        // createdFromResId names the resource the progress drawable was loaded from: 30 gives the
        // first level, 91 the fifth, and -1 the unknown image.
        assertEquals(R.drawable.ic_battery_level_1, shadowOf(battery.progressDrawable).createdFromResId)
        battery.progress = 91
        assertEquals(R.drawable.ic_battery_level_5, shadowOf(battery.progressDrawable).createdFromResId)
        battery.progress = -1
        assertEquals(R.drawable.ic_battery_unknown, shadowOf(battery.progressDrawable).createdFromResId)
    }

    @Test
    fun collapsedZoomMenuTapMovesToTheNextStepAndWrapsAround() {
        val menu = DigitalZoomExpandableMenu(context, null)
        val chosen = mutableListOf<DigitalZoom>()
        menu.onItemSelected = { chosen += it }
        // The items appear as buttons in list order, labelled with their number, and 35 starts
        // selected.
        menu.setItems(arrayListOf(DigitalZoom.DIGITAL_ZOOM_28, DigitalZoom.DIGITAL_ZOOM_35, DigitalZoom.DIGITAL_ZOOM_50), DigitalZoom.DIGITAL_ZOOM_35)
        assertEquals(listOf("28", "35", "50"), (0 until menu.childCount).map { (menu.getChildAt(it) as Button).text.toString() })

        // A tap on the selected item while collapsed moves to the next item: from 35 to 50, and
        // then a tap on 50 wraps to 28, the first.
        touch(menu.getChildAt(1), MotionEvent.ACTION_DOWN)
        touch(menu.getChildAt(1), MotionEvent.ACTION_UP)
        touch(menu.getChildAt(2), MotionEvent.ACTION_DOWN)
        touch(menu.getChildAt(2), MotionEvent.ACTION_UP)
        assertEquals(listOf(DigitalZoom.DIGITAL_ZOOM_50, DigitalZoom.DIGITAL_ZOOM_28), chosen)
        // After the wrap, the selected 28 is fully visible and the 50 button is faded out.
        assertEquals(1f, menu.getChildAt(0).alpha)
        assertEquals(0f, menu.getChildAt(2).alpha)
    }

    @Test
    fun seekBarDragSnapsToWholeStepsAndReportsOnlyChangedValues() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.rsb_thumbSrc, "@drawable/ic_seek_thumb")
            .addAttribute(R.attr.rsb_maxValue, "10")
            .build()
        // A 24 px thumb leaves 12 px at each end: the track runs from 12 to 200.
        val bar = RangeSeekBar(context, attrs).apply { layout(0, 0, 212, 40) }
        val events = mutableListOf<String>()
        bar.onSeekBarRangedChangeListener = object : OnSeekBarRangedChangeListener {
            override fun onTouchStarted() { events += "start" }
            override fun onDragValueChange(minValue: Float, maxValue: Float) { events += "drag $maxValue" }
            override fun onTouchReleased(minValue: Float, maxValue: Float) { events += "release $maxValue" }
        }

        // x 76 is 64 px into the 188 px track and snaps to 3. x 80 and x 81 are 68 and 69 px in
        // and both snap to 4, so only the first move reports a drag.
        touch(bar, MotionEvent.ACTION_DOWN, 76f)
        assertEquals(3f, bar.selectedMaxValue)
        touch(bar, MotionEvent.ACTION_MOVE, 80f)
        touch(bar, MotionEvent.ACTION_MOVE, 81f)
        touch(bar, MotionEvent.ACTION_UP, 81f)
        // A move that leaves the snapped value unchanged reports nothing, and the release repeats
        // the last value.
        assertEquals(listOf("start", "drag 4.0", "release 4.0"), events)
    }

    @Test
    fun exposureEditorsCheckOneAtATimeAndDisablingThePanelLocksThem() {
        val panel = ExposureControlPanelView(context, null)
        // NoData shows the placeholder text and a disabled button until a state arrives.
        val iso = panel.addExposureControl(R.string.live_view_exposure_iso, NoData.INSTANCE)
        val time = panel.addExposureControl(R.string.live_view_exposure_s, NoData.INSTANCE)
        assertEquals("--", iso.button.text.toString())
        assertFalse(iso.button.isEnabled)

        val events = mutableListOf<String>()
        iso.bindCallback { events += "iso $it" }
        time.bindCallback { events += "s $it" }
        // With its second flag true, as for the time control, the state's text gains the "A "
        // prefix.
        iso.setState(EnabledState(TextStateLabel("200"), false, false))
        time.setState(EnabledState(TextStateLabel("1/60"), true, false))
        assertEquals("A 1/60", time.button.text.toString())

        // Checking time while iso is checked unchecks iso first, so the callbacks run iso true,
        // iso false, s true.
        iso.button.isChecked = true
        time.button.isChecked = true
        assertEquals(listOf("iso true", "iso false", "s true"), events)

        // Disabling the panel unchecks the checked editor, reported as s false, and disables both
        // buttons.
        panel.isEnabled = false
        assertEquals("s false", events.last())
        assertFalse(iso.button.isEnabled || time.button.isEnabled)
    }

    @Test
    fun capturePreviewShowsTheFirstPhotoAtOnceAndSwapsLaterOnesAfterShrinking() {
        val preview = PreviewImageView(context, null)
        fun shown() = (preview.drawable as BitmapDrawable).bitmap
        val first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val second = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val third = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)

        // The first image is shown at once; idling 400 ms of looper time lets any animation it
        // started finish.
        preview.setPreviewImage(first)
        assertTrue(shown() === first)
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)

        // Later images wait for the shrink: right after the call the first is still shown, and
        // after 400 ms the second has replaced it.
        preview.setPreviewImage(second)
        assertTrue(shown() === first)
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertTrue(shown() === second)

        preview.setPreviewImage(third)
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertTrue(shown() === third)
        // The scale is back to 1 after the swap, so the preview grows again once the new image is
        // in.
        assertEquals(1f, preview.scaleX)
    }
}
