/*
 * Reacts to tab selections in one of two ways fixed by kind. For kind 0, the selected tab's tag
 * switches the activity presenter's recording mode, but only once the activity's pendingFlag is
 * armed. For any other kind, a ViewPager is moved to the tab's position. Reselecting a tab under
 * kind 0 also arms the flag.
 */
package app.liveview

import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import liveview.CaptureMode
import app.camera.settings3.PhotoMode
import app.camera.settings3.SelfTimerSetting
import app.camera.settings3.VideoMode
import app.util2.DelayUtil
import com.evrerex.oneleicaapp.liveview.LiveViewActivity

class TabSelectionListener(
    private val target: KeyEvent.Callback,
    private val kind: Int,
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        when (kind) {
            0 -> {
                val activity = target as LiveViewActivity
                // The first selection only arms the listener; later ones switch the capture mode.
                if (activity.pendingFlag) {
                    connectTab(activity, tab)
                    DelayUtil.delay(activity, 20L)
                } else {
                    activity.pendingFlag = true
                }

            }
            else -> {
                (target as ViewPager).currentItem = tab.position
            }
        }
    }

    private fun connectTab(activity: LiveViewActivity, tab: TabLayout.Tab) {
        val position = tab.tag
        val viewModel = activity.presenter

        // Tags are matched with ===, so only the exact CaptureMode instances count. A null tag or
        // any other object matches no branch and leaves the mode unchanged.
        if (position === CaptureMode.SELF_TIMER) {
            // The self-timer setting is rebuilt on each selection from the presenter's current
            // frame-rate configuration.
            viewModel.onRecordingModeChanged(
                SelfTimerSetting(viewModel.frameRateConfig, null)
            )
            return
        }

        if (position === CaptureMode.PHOTO) {
            viewModel.onRecordingModeChanged(PhotoMode.INSTANCE)
            return
        }

        if (position === CaptureMode.VIDEO) {
            viewModel.onRecordingModeChanged(VideoMode.INSTANCE)
            return
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onTabReselected(tab: TabLayout.Tab) {
        when (kind) {
            0 -> {
                (target as LiveViewActivity).pendingFlag = true
            }
        }
    }

    private fun hook() {
    }
}
