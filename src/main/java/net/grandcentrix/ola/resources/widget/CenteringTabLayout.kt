/*
 * Lets the tab layout scroll its first and last tabs to the middle of the view. After each layout
 * pass it sets up a touch listener that, on any event other than a move, compares the scroll
 * position with half the first tab's width and the selected position (0 or 1), then calls x with 0
 * or 1.
 */
package net.grandcentrix.ola.resources.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup

import e.e.a.c.e0.d_2

class CenteringTabLayout(context: Context, attrs: AttributeSet?) : d_2(
    context, attrs
) {
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val tabStrip = (getChildAt(0) as ViewGroup)
        val firstTab = tabStrip.getChildAt(0)
        // The offset that centres the first tab: a view 1000 wide with a 200-wide tab gives 400.
        // lastStart does the same for the last tab.
        val firstStart = width / 2 - firstTab.width / 2
        val lastTab = (getChildAt(0) as ViewGroup).getChildAt((getChildAt(0) as ViewGroup).childCount - 1)
        val lastStart = width / 2 - lastTab.width / 2
        c.h.m.w.B0(getChildAt(0), firstStart, 0, lastStart, 0)
        val firstTabWidth = (getChildAt(0) as ViewGroup).getChildAt(0).width
        // Both limits come from the first tab's width. A width of 200 gives 100 and 100; a width
        // of 201 gives 100 and 101.
        val leftScrollLimit = firstTabWidth / 2
        val rightScrollLimit = firstTabWidth - leftScrollLimit

        // The listener is replaced on every layout pass. It always returns false, so the touch
        // event still reaches the normal scrolling.
        setOnTouchListener { v, event ->
            val scrollX = this.scrollX

            // Only non-move events, such as a release, run the checks. For example, scrollX 150
            // with tab 0 selected is past the left limit of 100, so x(1) is called.
            if (event.action != MotionEvent.ACTION_MOVE) {
                if (scrollX > leftScrollLimit && selectedTabPosition == 0) {
                    x(1)?.m()
                    return@setOnTouchListener false
                } else if (scrollX >= rightScrollLimit && selectedTabPosition == 1) {
                    x(1)?.m()
                    return@setOnTouchListener false
                } else if (scrollX <= leftScrollLimit && selectedTabPosition == 0) {
                    x(0)?.m()
                    return@setOnTouchListener false
                } else if (scrollX < rightScrollLimit && selectedTabPosition == 1) {
                    x(0)?.m()
                    return@setOnTouchListener false
                }
            }
            false
        }
    }
}
