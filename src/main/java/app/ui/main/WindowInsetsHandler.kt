package app.ui.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.q0_2

/**
 * Kind 0 fits the bottom bar to the insets; any other kind fits the top bar.
 */
class WindowInsetsHandler(val fragment: BaseMediaActivity, val kind: Int) : c2.v_2, q0_2 {
    override fun a(bundle: Bundle) {
        // A missing key reads as false, so the presenter resets only on an explicit delete result.
        if (bundle.getBoolean("delete_dialog_result_key")) {
            (fragment.presenterHolder.dispatcher as MediaDetailPresenter).reset()
        }
    }

    override fun onApplyWindowInsets(view: View, insets: app.view.A0_2): app.view.A0_2 {
        when (kind) {
            0 -> {
                // Bottom bar: pad left, right and bottom, grow by the bottom inset.
                val systemInsets: S1.b_2 = insets.a.f(527)
                // Top padding is kept as laid out; only the edges facing insets change.
                val paddingTop = view.paddingTop
                val left = systemInsets.a
                val right = systemInsets.c
                val bottom = systemInsets.d
                view.setPadding(left, paddingTop, right, bottom)
                val layoutParams = view.layoutParams as ViewGroup.LayoutParams
                // The height grows by the bottom inset, e.g. a 56 px bar with a 24 px inset
                // becomes 80 px.
                layoutParams.height = fragment.bottomBarHeight.value + bottom
                view.layoutParams = layoutParams
                return app.view.A0_2.b
            }
            else -> {
                // Top bar: pad left, top and right, grow by the top inset.
                val systemInsets: S1.b_2 = insets.a.f(647)
                val paddingBottom = view.paddingBottom
                val left = systemInsets.a
                val top = systemInsets.b
                view.setPadding(left, top, systemInsets.c, paddingBottom)
                val layoutParams = view.layoutParams as ViewGroup.LayoutParams
                // The height grows by the top inset in the same way, e.g. 56 px plus a 24 px inset
                // gives 80 px.
                layoutParams.height = fragment.topBarHeight.value + top
                view.layoutParams = layoutParams
                return app.view.A0_2.b
            }
        }
    }
}
