/*
 * Holds the camera gallery details screen's views. It exposes the pager, title bar, toolbar and
 * footer through ActivityBinding so shared gallery code can drive them. inflate builds the layout
 * without a parent and passes it to bind, which finds each child by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import app.ui.main.ActivityBinding
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.resources.widget.GalleryBottomActionsWidget

/** View binding of activity_camera_gallery_details. */
class ActivityCameraGalleryDetailsBinding(
    val root: FrameLayout,
    override val pager: ViewPager2,
    override val titleBar: View,
    override val toolbar: Toolbar,
    override val footer: View,
    val defaultBar: View,
    val bottomActions: GalleryBottomActionsWidget,
    val tetheredBar: View,
    val autoTransferUnsupportedBackgroundView: View,
) : ActivityBinding {
    companion object {
        /**
         * With a null parent and false, the root gets no parent layout params until the caller
         * attaches it.
         */
        fun inflate(inflater: LayoutInflater): ActivityCameraGalleryDetailsBinding =
            bind(inflater.inflate(R.layout.activity_camera_gallery_details, null, false))

        /**
         * The root must be a FrameLayout. requireViewById throws IllegalArgumentException for a
         * missing id, so a layout that drops one of these views fails here rather than later.
         */
        fun bind(view: View) = ActivityCameraGalleryDetailsBinding(
            view as FrameLayout,
            ViewCompat.requireViewById(view, R.id.pager),
            ViewCompat.requireViewById(view, R.id.title_bar),
            ViewCompat.requireViewById(view, R.id.toolbar),
            ViewCompat.requireViewById(view, R.id.footer),
            ViewCompat.requireViewById(view, R.id.default_bar),
            ViewCompat.requireViewById(view, R.id.bottom_actions),
            ViewCompat.requireViewById(view, R.id.tethered_bar),
            ViewCompat.requireViewById(view, R.id.auto_transfer_unsupported_background),
        )
    }
}
