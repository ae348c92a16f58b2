/*
 * Holds the phone gallery details screen's views. It shares the pager, title bar, toolbar and
 * footer through ActivityBinding and adds a ComposeView and the bottom action bar. inflate creates
 * the layout detached and bind resolves each id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import app.ui.main.ActivityBinding
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.resources.widget.GalleryBottomActionsWidget

/** View binding of activity_details_phone_gallery. */
class ActivityDetailsPhoneGalleryBinding(
    val root: FrameLayout,
    override val pager: ViewPager2,
    override val titleBar: View,
    override val toolbar: Toolbar,
    override val footer: View,
    val composeView: ComposeView,
    val actionBar: GalleryBottomActionsWidget,
) : ActivityBinding {
    companion object {
        /**
         * The view is inflated detached, with no parent layout params, until the caller attaches
         * it.
         */
        fun inflate(inflater: LayoutInflater): ActivityDetailsPhoneGalleryBinding =
            bind(inflater.inflate(R.layout.activity_details_phone_gallery, null, false))

        /**
         * actionBar comes from the details_action_bar id, not an id matching its name. Any missing
         * id throws IllegalArgumentException, and a non-FrameLayout root throws
         * ClassCastException.
         */
        fun bind(view: View) = ActivityDetailsPhoneGalleryBinding(
            view as FrameLayout,
            ViewCompat.requireViewById(view, R.id.pager),
            ViewCompat.requireViewById(view, R.id.title_bar),
            ViewCompat.requireViewById(view, R.id.toolbar),
            ViewCompat.requireViewById(view, R.id.footer),
            ViewCompat.requireViewById(view, R.id.compose_view),
            ViewCompat.requireViewById(view, R.id.details_action_bar),
        )
    }
}
