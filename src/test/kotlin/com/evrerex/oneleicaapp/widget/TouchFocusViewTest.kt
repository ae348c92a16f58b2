/*
 * Checks how TouchFocusView turns a tap on its 200 × 200 area into a focus point in the shown
 * frame, and how the close button, placed by a draw while a focus frame is reported, takes a tap
 * before focusing does. JUnit builds a new instance for each test, so each test gets a fresh view
 * and fresh counters.
 */
package com.evrerex.oneleicaapp.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import net.grandcentrix.libleica.AutoFocusState
import net.grandcentrix.libleica.PointFloat2d
import net.grandcentrix.libleica.Rect
import net.grandcentrix.libleica.StreamFocusItem
import net.grandcentrix.libleica.StreamFocusItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Touch focus on the live image: taps map to stream coordinates, and the close button wins over a focus tap. */
@RunWith(RobolectricTestRunner::class)
class TouchFocusViewTest {
    private val focused = mutableListOf<PointFloat2d>()
    private var closed = 0

    /** A 200 x 200 view showing a 100 x 50 frame: scaled twice, centred with 50 px above and below. */
    private val view = TouchFocusView(RuntimeEnvironment.getApplication(), null).apply {
        layout(0, 0, 200, 200)
        setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888))
        onTouchFocus = { focused += it }
        onCloseFocus = { closed++ }
    }

    private fun tap(x: Float, y: Float) =
        view.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0))

    @Test
    fun tapOnTheImageFocusesThereAndATapBesideItDoesNot() {
        // (150, 75) lies in the image area, which spans x 0 to 200 and y 50 to 150; so x = 150 /
        // 200 = 0.75 and y = (75 − 50) / 100 = 0.25.
        assertTrue(tap(150f, 75f))
        // y = 20 falls in the 50 px band above the image, so no focus point is added.
        tap(100f, 20f)
        assertEquals(1, focused.size)
        assertEquals(0.75f, focused[0].x, 0.001f)
        assertEquals(0.25f, focused[0].y, 0.001f)
    }

    @Test
    fun tapOnTheCloseButtonClosesTouchFocusInsteadOfFocusing() {
        view.touchFocusIsEnabled = true
        // One FRAME item, reported as FOUND.
        view.streamFocusMetaData = listOf(
            StreamFocusItem(StreamFocusItemType.FRAME, Rect(PointFloat2d(0.25f, 0.25f), PointFloat2d(0.5f, 0.5f)), AutoFocusState.FOUND)
        )
        // The draw is what places the close button; without it the tap below would focus.
        view.draw(Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)))

        // (101, 101) is where the button lands for this frame: the tap closes and adds no focus
        // point.
        assertTrue(tap(101f, 101f))
        assertEquals(1, closed)
        assertTrue(focused.isEmpty())
        // The button is gone until the next draw, so the same tap now focuses.
        tap(101f, 101f)
        assertEquals(1, focused.size)
    }

    @Test
    fun tapWhereTheCloseButtonWasFocusesOnceTheCameraReportsNoFrame() {
        view.touchFocusIsEnabled = true
        view.streamFocusMetaData = listOf(
            StreamFocusItem(StreamFocusItemType.FRAME, Rect(PointFloat2d(0.25f, 0.25f), PointFloat2d(0.5f, 0.5f)), AutoFocusState.FOUND)
        )
        view.draw(Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)))
        // The list is emptied without a new draw, yet the tap at the same spot must focus, so the
        // button from the earlier draw no longer takes the tap.
        view.streamFocusMetaData = emptyList()
        tap(101f, 101f)
        assertEquals(0, closed)
        assertEquals(1, focused.size)
    }
}
