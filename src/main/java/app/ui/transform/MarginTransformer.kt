package app.ui.transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Leaves [margin] pixels between neighbouring pages while they scroll.
 */
class MarginTransformer : ViewPager2.PageTransformer {
    var margin: Int = 0

    override fun transformPage(page: View, position: Float) {
        page.translationX = margin * position
    }
}
