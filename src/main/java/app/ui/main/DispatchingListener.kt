/*
 * The activity constructor stores the activity as the target. The no-argument constructor always
 * builds mode 1 with a callback list. Because target is typed Any and cast inside each callback, a
 * mode that does not match the target's type fails with a cast exception when that callback
 * arrives, not at construction.
 */
package app.ui.main

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import androidx.appcompat.app.AppCompatActivity
import com.evrerex.oneleicaapp.cameraupgrade.CameraUpgradeInfoActivity
import java.util.ArrayList
import java.util.ConcurrentModificationException

/**
 * Page callback whose behaviour depends on [mode]: 0 forwards page selection to the media
 * presenter, 1 dispatches to a list of callbacks, any other value switches the buttons of
 * a [CameraUpgradeInfoActivity] on its last page.
 */
@Suppress("UNCHECKED_CAST")
class DispatchingListener : ViewPager2.OnPageChangeCallback {

    /**
     * Fixed at construction, and it picks the branch in every callback.
     */
    val mode: Int
    val target: Any

    constructor(activity: AppCompatActivity, mode: Int) : super() {
        this.mode = mode
        this.target = activity
    }

    /**
     * The list starts empty, and 3 is only its initial capacity.
     */
    constructor() : super() {
        this.mode = 1
        this.target = ArrayList<ViewPager2.OnPageChangeCallback>(3)
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (mode) {
            // Only mode 1 reacts to scroll state changes. Every other mode returns without doing
            // anything.
            1 -> try {
                for (callback in target as ArrayList<ViewPager2.OnPageChangeCallback>) {
                    callback.onPageScrollStateChanged(state)
                }
            } catch (ise: ConcurrentModificationException) {
                throw IllegalStateException(
                    "Adding and removing callbacks during dispatch to callbacks is not supported",
                    ise
                )
            }
            else -> return
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (mode) {
            // Scroll offsets follow the same rule: only mode 1 forwards them to each listed
            // callback, in list order.
            1 -> try {
                for (callback in target as ArrayList<ViewPager2.OnPageChangeCallback>) {
                    callback.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
            } catch (ise: ConcurrentModificationException) {
                throw IllegalStateException(
                    "Adding and removing callbacks during dispatch to callbacks is not supported",
                    ise
                )
            }
            else -> return
        }
    }

    override fun onPageSelected(position: Int) {
        when (mode) {
            // Mode 0 casts the target to BaseMediaActivity, so it needs that subclass even though
            // the constructor accepts any AppCompatActivity.
            0 -> ((target as BaseMediaActivity).presenterHolder.presenter as MediaDetailPresenter)
                .selectMediaItem(position, false, false)
            1 -> try {
                for (callback in target as ArrayList<ViewPager2.OnPageChangeCallback>) {
                    callback.onPageSelected(position)
                }
            } catch (ise: ConcurrentModificationException) {
                throw IllegalStateException(
                    "Adding and removing callbacks during dispatch to callbacks is not supported",
                    ise
                )
            }
            else -> {
                val activity = target as CameraUpgradeInfoActivity
                val pageCount = activity.pagerAdapter.itemCount
                // With 4 pages, only position 3 is last. With 0 pages, pageCount - 1 is -1, so no
                // position matches.
                val isLastPage = position == pageCount - 1
                val binding = activity.binding
                // The two buttons always swap: next before the last page, connect on it.
                binding.btnNext.visibility = if (isLastPage) View.GONE else View.VISIBLE
                binding.connectButton.visibility = if (isLastPage) View.VISIBLE else View.GONE
            }
        }
    }
}
