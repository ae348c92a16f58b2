/*
 * Supplies objects to the firmware update activity on demand. Kinds 0 and 1 fetch a
 * FirmwareUpdateController and a CameraLogger from the Koin container. Any other kind inflates the
 * activity layout and binds its views, building the prompt and header sub-bindings before the
 * ViewHolderBinding around the root. A missing view stops binding with a NullPointerException
 * naming the resource, so no partly filled binding is returned.
 */
package app.firmwareupdate

import app.firmware.CameraLogger
import app.ui.binding.HeaderBinding
import app.ui.binding.ViewHolderBinding
import app.ui.prompt.GeotaggingPromptBinding
import com.airbnb.lottie.LottieAnimationView
import com.evrerex.firmwareupdate.ui.FirmwareUpdateActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import org.koin.android.ext.android.get

class ViewProvider(
    val activity: FirmwareUpdateActivity,
    val kind: Int
) : () -> Any? {
    /**
     * Each call for a layout kind inflates a new view tree and builds new bindings.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> activity.get<FirmwareUpdateController>()
        1 -> activity.get<CameraLogger>()
        else -> {
            // With a null parent and attachToRoot false, the inflated root is returned detached
            // and is later cast to FrameLayout.
            val root = activity.layoutInflater.inflate(R.layout.firmware_update_activity, null, false)

            // Every view of the layout is required; a missing one is reported by its resource name.
            fun <T : View> requiredChild(parent: View, id: Int): T =
                ViewBindings.findChildViewById<T>(parent, id)
                    ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

            // The prompt's children are searched only under the prompt view, so their IDs need to
            // be unique only within that subtree.
            val promptView = requiredChild<View>(root, R.id.geotagging_prompt)
            val promptButton = requiredChild<Button>(promptView, R.id.geotagging_prompt_button)
            val promptProgress = requiredChild<ProgressBar>(promptView, R.id.geotagging_prompt_progress)
            val promptIcon = requiredChild<LottieAnimationView>(promptView, R.id.geotagging_prompt_icon)
            val promptText = requiredChild<TextView>(promptView, R.id.geotagging_prompt_text)
            // The prompt view must be a ConstraintLayout in the layout, otherwise the cast throws
            // ClassCastException.
            val prompt = GeotaggingPromptBinding(
                promptView as ConstraintLayout,
                promptButton,
                promptProgress,
                promptIcon,
                promptText
            )

            val infoIcon = requiredChild<ImageView>(root, R.id.firmware_info_icon)
            val infoScrollView = requiredChild<NestedScrollView>(root, R.id.firmware_info_scroll_view)
            val infoTitle = requiredChild<TextView>(root, R.id.firmware_info_title)

            // The header's children, like the prompt's, are looked up under their own parent view.
            val headerView = requiredChild<View>(root, R.id.firmware_info_header)
            val headerImage = requiredChild<ImageView>(headerView, R.id.header_apple)
            val headerText = requiredChild<TextView>(headerView, R.id.header_text)
            val headerSubline = requiredChild<TextView>(headerView, R.id.header_subline)
            val headerIcon = requiredChild<ImageView>(headerView, R.id.header_icon)
            val headerButton = requiredChild<Button>(headerView, R.id.header_button)
            // The header view must also be a ConstraintLayout for this cast to succeed.
            val header = HeaderBinding(
                headerView as ConstraintLayout,
                headerImage,
                headerText,
                headerSubline,
                headerIcon,
                headerButton
            )

            // Only checked for presence, not kept in the binding.
            requiredChild<ImageView>(root, R.id.firmware_info_image)
            val infoSubtitle = requiredChild<TextView>(root, R.id.firmware_info_subtitle)
            val infoAnimation = requiredChild<LottieAnimationView>(root, R.id.firmware_info_animation)
            val infoBody = requiredChild<RecyclerView>(root, R.id.firmware_info_body)
            // Only checked for presence, not kept in the binding.
            requiredChild<TextView>(root, R.id.firmware_info_footer)

            // Argument order must match the ViewHolderBinding constructor; the two views checked
            // only for presence are not passed.
            ViewHolderBinding(
                root as FrameLayout,
                prompt,
                infoIcon,
                infoScrollView,
                infoTitle,
                header,
                infoSubtitle,
                infoAnimation,
                infoBody
            )
        }
    }
}
