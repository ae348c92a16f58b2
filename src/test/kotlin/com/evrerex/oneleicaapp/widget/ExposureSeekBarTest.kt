/*
 * Builds ExposureSeekBar directly, gives it ExposureSeekData for aperture and records every
 * SettingChange its onValueChanged callback sends. The first test offers three aperture values
 * with the second current, checks the label and the hidden auto-lock button, touches the far right
 * end and expects the third value, then clicks auto. The second test offers no values and checks
 * that touches send nothing.
 */
package com.evrerex.oneleicaapp.widget

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.camera.settings3.SettingOptions
import app.exposure.AutoLockUnavailable
import app.exposure.AutoModeSetting
import app.exposure.EnabledFlag
import app.exposure.ExposureSeekData
import app.exposure.ManualValueSetting
import app.exposure.SettingChange
import net.grandcentrix.libleica.SettingType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The exposure seek bar: the camera's offered values as steps, a drag sends the chosen value, the auto button auto mode. */
@RunWith(RobolectricTestRunner::class)
class ExposureSeekBarTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The first three aperture keys in SettingOptions' order; with three values the bar has steps
     * 0 to 2.
     */
    private val apertures = SettingOptions.apertureOptions.keys.take(3)

    @Test
    fun offeredValuesBecomeStepsAndADragSendsTheChosenOne() {
        val changes = mutableListOf<SettingChange>()
        val bar = ExposureSeekBar(context, null).apply { onValueChanged = { changes += it } }
        bar.seekData = ExposureSeekData(SettingType.APERTURE, apertures[1], apertures, EnabledFlag(false), AutoLockUnavailable)
        // Measured at exactly 600 px wide so the inner seek bar has a width before touch positions
        // are mapped to steps.
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        bar.layout(0, 0, 600, bar.measuredHeight)

        val label = bar.requireViewById<android.widget.TextView>(com.evrerex.oneleicaapp.R.id.label)
        // The label must show the string resource of the current value, apertures[1], looked up
        // the same way.
        assertEquals(context.getString(SettingOptions.apertureOptions.getValue(apertures[1]).label), label.text.toString())
        // With AutoLockUnavailable the auto-lock button is not shown at all.
        assertEquals(View.GONE, bar.requireViewById<View>(com.evrerex.oneleicaapp.R.id.auto_lock_button).visibility)

        val seekBar = bar.requireViewById<View>(com.evrerex.oneleicaapp.R.id.seek_bar)
        assertTrue(seekBar.isEnabled)
        // A touch at x equal to the seek bar's width maps to its last step, index 2.
        val x = seekBar.width.toFloat()
        seekBar.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 0f, 0))
        seekBar.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 0f, 0))
        // Only the last change is checked, so any change sent on the down event does not matter.
        assertEquals(ManualValueSetting(SettingType.APERTURE, apertures[2]), changes.last())

        bar.requireViewById<View>(com.evrerex.oneleicaapp.R.id.auto_button).performClick()
        // The auto button sends an auto-mode change for the same setting type, with true.
        assertEquals(AutoModeSetting(SettingType.APERTURE, true), changes.last())
    }

    @Test
    fun dragOverValuesThatNoStepKnowsSendsNothing() {
        val changes = mutableListOf<SettingChange>()
        val bar = ExposureSeekBar(context, null).apply { onValueChanged = { changes += it } }
        // An empty value list leaves no step to map a position to.
        bar.seekData = ExposureSeekData(SettingType.APERTURE, apertures[0], emptyList(), EnabledFlag(false), AutoLockUnavailable)
        // No measure pass is made here; the bar and the seek bar are laid out by hand at 600 ×
        // 100, so x = 300 is the middle.
        bar.layout(0, 0, 600, 100)
        val seekBar = bar.requireViewById<View>(com.evrerex.oneleicaapp.R.id.seek_bar).apply { layout(0, 0, 600, 100) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP))
            seekBar.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 300f, 0f, 0))
        // Down, move and up all land at x = 300, yet no change may be recorded.
        assertTrue(changes.isEmpty())
    }
}
