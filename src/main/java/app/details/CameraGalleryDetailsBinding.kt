/*
 * Builds one of two things for the camera gallery details activity, chosen by type. Type 0
 * resolves an instance from the activity's Koin scope. Any other type inflates the details layout
 * and wraps its views in a CameraGalleryDetailsBinding. Because each view is looked up eagerly, a
 * layout missing a required view fails right away with a NullPointerException naming that view's
 * resource, not later on first use.
 */
package app.details

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import app.binding.CameraGalleryDetailsBinding
import com.evrerex.oneleicaapp.gallery.details.camera.CameraGalleryDetailsActivity
import com.evrerex.oneleicaapp.resources.gallery.TetheredIndicator
import com.evrerex.oneleicaapp.resources.widget.GalleryBottomActionsWidget
import org.koin.android.ext.android.get
import app.camera.util.ViewFinder

class DetailsBindingProvider(private val activity: CameraGalleryDetailsActivity, private val type: Int) : () -> Any {
    override fun invoke(): Any {
        return when (type) {
            0 -> activity.get<Ad.g_2>()
            else -> activity.layoutInflater.inflate(R.layout.gallery_details_activity_layout, null, false).run {
                val bottomActionsView = ViewFinder.findOptional(this, R.id.bottomActionsWidget) as GalleryBottomActionsWidget? ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.bottomActionsWidget)))
                // Only this view's presence is checked; it is not passed to the binding.
                ViewFinder.findOptional(this, 2131362069) as FrameLayout? ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(2131362069)))
                val imageView = ViewFinder.findOptional(this, R.id.image) as ImageView? ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.image)))
                val imageViewContainer = ViewFinder.findOptional(this, R.id.imageContainer) as FrameLayout? ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.imageContainer)))
                val tetheredIndicatorView = ViewFinder.findOptional(this, R.id.tetheredOwlIndicator) as TetheredIndicator? ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.tetheredOwlIndicator)))
                val toolbarBottom = ViewFinder.findOptional(this, R.id.toolbarBottom) as Toolbar? ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.toolbarBottom)))
                val pagerView = ViewFinder.findOptional(this, R.id.mediaPager) as ViewPager2? ?: throw NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(R.id.mediaPager)))
                // The layout root must be a CoordinatorLayout, otherwise this cast throws.
                CameraGalleryDetailsBinding(this as CoordinatorLayout, bottomActionsView, imageView, imageViewContainer, tetheredIndicatorView, toolbarBottom, pagerView)
            }
        }
    }
}
