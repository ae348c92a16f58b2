package events

import android.view.View
import com.google.android.material.tabs.TabLayout
import liveview.CaptureMode

/**
 * Posted to a view; kind 2 selects the capture-mode tab of the mode in the tab layout.
 */
class EventDispatch(private val kind: Int, private val view: View, private val mode: CaptureMode) : Runnable {
    override fun run() {
        when (kind) {
            2 -> (view as TabLayout).let { tabs -> (0 until tabs.tabCount).mapNotNull { tabs.getTabAt(it) }.firstOrNull { it.tag == mode }?.select() }
        }
    }
}
