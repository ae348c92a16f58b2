/*
 * Shows the chosen camera's icon and model name above an enable button, and reports taps on that
 * button through onRequestEnableClicked. The init block inflates the layout as this view's only
 * child and checks that five required child views exist. A missing view fails with a
 * NullPointerException naming its ID. It then builds the binding from three of them. Later
 * assignments to selectedCamera refresh the icon and title.
 */
package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.evrerex.oneleicaapp.R
import id.CameraModel2
import app.camera.util.getModelName
import app.camera.util.toDisplayModelFromFamily
import app.databinding.CameraEnableBinding

internal class CameraEnableView(context: Context) : ConstraintLayout(context, null, 0) {
  private val binding: CameraEnableBinding

  var selectedCamera: CameraModel2 = CameraModel2.UNKNOWN
    set(value) {
      // Equal assignments return early, so re-setting the same model does not redraw. Because the
      // default is UNKNOWN, assigning UNKNOWN first never fills the icon or title.
      if (field == value) return
      field = value

      value.toDisplayModelFromFamily().also { displayModel ->
        binding.icon.setImageResource(displayModel.info.iconRes)
        binding.title.text = displayModel.getModelName(context)
      }
    }

  var onRequestEnableClicked: (() -> Unit)? = null

  init {
    // Inflates without attaching and then adds the root explicitly, so the layout becomes one
    // child of this ConstraintLayout.
    val root = LayoutInflater.from(context).inflate(R.layout.camera_enable, this, false)
    addView(root)

    val icon = ViewBindings.findChildViewById<ImageView>(root, R.id.icon)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.icon))
    val title = ViewBindings.findChildViewById<TextView>(root, R.id.title)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.title))
    val button = ViewBindings.findChildViewById<Button>(root, R.id.enable_button)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.enable_button))
    // step_headline and step_description are only checked for presence; they are not kept in the
    // binding.
    ViewBindings.findChildViewById<TextView>(root, R.id.step_headline)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.step_headline))
    ViewBindings.findChildViewById<TextView>(root, R.id.step_description)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.step_description))

    binding = CameraEnableBinding(icon, title, button).apply {
      setupView()
    }
  }

  private fun CameraEnableBinding.setupView() {
    // The callback is looked up when the tap happens, so it may be assigned any time after
    // construction.
    button.setOnClickListener { onRequestEnableClicked?.invoke() }
  }
}
