/*
 * Serves a BaseMediaActivity in two roles. As a fragment result listener, it restarts the
 * presenter's debounced updates when the delete dialog result is true. As an insets listener, it
 * pads a bar view and grows its height by the system inset: kind 0 handles the bottom edge, and
 * any other kind handles the top.
 */
package app.ui.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentResultListener

class WindowInsetsHandler(val fragment: BaseMediaActivity, val kind: Int) : OnApplyWindowInsetsListener, FragmentResultListener {
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // getBoolean returns false for a missing key, so an absent or false result does nothing.
        // requestKey is not checked.
        if (bundle.getBoolean("delete_dialog_result_key")) {
            (fragment.presenterHolder.presenter as MediaDetailPresenter).setupDebouncedUpdates()
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            0 -> {
                // Bottom bar: pad left, right and bottom, grow by the bottom inset.
                val systemInsets = insets.getInsets(527)
                // The existing top padding is kept, and only the sides and bottom take the insets.
                val paddingTop = view.paddingTop
                val left = systemInsets.left
                val right = systemInsets.right
                val bottom = systemInsets.bottom
                view.setPadding(left, paddingTop, right, bottom)
                val layoutParams = view.layoutParams as ViewGroup.LayoutParams
                // Height is always the base height plus the current inset, for example 56 + 24 =
                // 80. Repeated passes do not add up.
                layoutParams.height = fragment.bottomBarHeight.value as Int + bottom
                view.layoutParams = layoutParams
                // The insets are consumed, so child views do not receive them.
                return WindowInsetsCompat.CONSUMED
            }
            else -> {
                // Top bar: pad left, top and right, grow by the top inset.
                val systemInsets = insets.getInsets(647)
                val paddingBottom = view.paddingBottom
                val left = systemInsets.left
                val top = systemInsets.top
                view.setPadding(left, top, systemInsets.right, paddingBottom)
                val layoutParams = view.layoutParams as ViewGroup.LayoutParams
                // As with the bottom bar, the height is rebuilt from the base value plus the top
                // inset on every pass.
                layoutParams.height = fragment.topBarHeight.value as Int + top
                view.layoutParams = layoutParams
                return WindowInsetsCompat.CONSUMED
            }
        }
    }
}
