package app.liveview

import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager
import app.ui.tab.TabListener
import app.ui.tab.Tab
import app.camera.settings3.PhotoMode
import app.camera.settings3.SelfTimerSetting
import app.camera.settings3.VideoMode
import app.util2.DelayUtil
import com.evrerex.oneleicaapp.liveview.LiveViewActivity

/**
 * For kind 0 the target is treated as LiveViewActivity and tab selection changes the capture mode.
 * For any other kind the target is cast to ViewPager and follows the tab position.
 */
class TabSelectionListener(
    private val target: KeyEvent.Callback,
    private val kind: Int,
) : TabListener {

    override fun onTabSelected(tab: Tab) {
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

    private fun connectTab(activity: LiveViewActivity, tab: Tab) {
        // Modes are matched by reference identity. A tab whose mode is none of the three below
        // changes nothing.
        val position = tab.mode
        val holder = activity.viewModelHolder

        // Self-timer keeps the view model's current frameRateConfig. The second argument is always
        // null here.
        if (position === CaptureMode2.SELF_TIMER) {
            val viewModel = holder.value as CameraViewModel
            viewModel.onRecordingModeChanged(
                SelfTimerSetting(viewModel.frameRateConfig, null)
            )
            return
        }

        if (position === CaptureMode2.PHOTO) {
            (holder.value as CameraViewModel).onRecordingModeChanged(PhotoMode)
            return
        }

        if (position === CaptureMode2.VIDEO) {
            (holder.value as CameraViewModel).onRecordingModeChanged(VideoMode)
            return
        }
    }

    /**
     * Reselecting also arms the listener, so the next selection switches the mode.
     */
    override fun onTabReselected() {
        when (kind) {
            0 -> {
                (target as LiveViewActivity).pendingFlag = true
            }
        }
    }

    private fun hook() {
    }
}
