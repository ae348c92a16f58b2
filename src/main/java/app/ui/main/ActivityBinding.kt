package app.ui.main

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2

/**
 * The views that every media detail layout has.
 */
interface ActivityBinding {
    val toolbar: Toolbar
    val titleBar: View
    val footer: View
    val pager: ViewPager2
}
