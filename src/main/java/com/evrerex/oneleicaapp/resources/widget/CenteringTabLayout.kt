package com.evrerex.oneleicaapp.resources.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import kotlin.math.abs

class CenteringTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs) {

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    init {
        overScrollMode = OVER_SCROLL_NEVER
        tabMode = MODE_SCROLLABLE
        tabGravity = GRAVITY_CENTER
        setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // On release, selects the tab whose center is nearest the visible center. Returning true
                // skips the view's own handling of that event.
                tabItems
                    .minByOrNull { tabTab -> abs(tabTab.view.left + tabTab.view.width / 2 - (scrollX + width / 2)) }
                    ?.select()
                true
            } else v.onTouchEvent(event)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Skipped in the layout editor, and without the tab strip child or its tabs, which
        // getChildAt(0) needs.
        if (!isInEditMode && childCount > 0 && tabCount > 0) {
            // Pad the tab strip so the first and last tabs can scroll to the center
            val tabStrip = getChildAt(0) as ViewGroup
            val firstTab = tabStrip.getChildAt(0)
            val lastTab = tabStrip.getChildAt(tabStrip.childCount - 1)
            // E.g. width 1080 and first tab 200 give start 440, which puts the first tab in the
            // center when scrolled fully left.
            val start = width / 2 - firstTab.width / 2
            val end = width / 2 - lastTab.width / 2

            tabStrip.setPaddingRelative(start, 0, end, 0)
        }
    }

    /**
     * Lazy: tabs are read again on each iteration, and null tabs are left out.
     */
    val tabItems: Sequence<TabLayout.Tab>
        get() = sequence {
            for (i in 0 until tabCount) {
                getTabAt(i)?.let { yield(it) }
            }
        }
}
