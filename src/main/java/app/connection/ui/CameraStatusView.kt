/*
 * Shows the selected camera's icon and name above a fixed connecting message and a visible
 * progress animation. Init inflates the status layout as a single child and looks up five required
 * views. A missing view fails with a NullPointerException naming its ID. It then builds the
 * binding and runs setupView. setupView sets the selection title and status text once; no code
 * here changes them afterwards. Only selectedCamera updates the view after construction.
 */
package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.evrerex.oneleicaapp.R
import id.CameraModel2
import app.camera.util.getModelName
import app.camera.util.toDisplayModelFromFamily
import app.databinding.CameraStatusBinding
import com.airbnb.lottie.LottieAnimationView

internal class CameraStatusView(context: Context) : ConstraintLayout(context, null, 0) {
  private val binding: CameraStatusBinding

  var selectedCamera: CameraModel2 = CameraModel2.UNKNOWN
    set(value) {
      if (field == value) return
      // Returns early on an equal value, so icon and title are redrawn only when the model
      // actually changes. An initial UNKNOWN therefore leaves them as inflated.
      field = value

      value.toDisplayModelFromFamily().also { displayModel ->
        binding.icon.setImageResource(displayModel.info.iconRes)
        binding.title.text = displayModel.getModelName(context)
      }
    }

  init {
    // Inflated with attachToRoot false and added by hand, so the root becomes one child of this
    // layout.
    val root = LayoutInflater.from(context).inflate(R.layout.camera_status, this, false)
    addView(root)

    val icon = ViewBindings.findChildViewById<ImageView>(root, R.id.icon)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.icon))
    val title = ViewBindings.findChildViewById<TextView>(root, R.id.title)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.title))
    val status = ViewBindings.findChildViewById<TextView>(root, R.id.status)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.status))
    val selectionTitle = ViewBindings.findChildViewById<TextView>(root, R.id.selection_title)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.selection_title))
    val progressIndicator = ViewBindings.findChildViewById<LottieAnimationView>(root, R.id.status_progress)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.status_progress))

    // setupView runs inside init on the fresh binding, so the connecting texts and indicator
    // visibility are in place before the view is first attached.
    binding = CameraStatusBinding(icon, title, status, selectionTitle, progressIndicator).apply {
      setupView()
    }
  }

  private fun CameraStatusBinding.setupView() {
    selectionTitle.text = resources.getString(R.string.add_camera_selection_connecting_title)
    status.text = resources.getString(R.string.add_camera_selection_connecting_wifi)

    progressIndicator.visibility = VISIBLE
  }
}
