/*
 * Shows the chosen camera's icon and model name with a continue button, and reports taps through
 * onContinueClicked. Init inflates the layout as this view's only child and requires five child
 * views. A missing view fails with a NullPointerException naming its ID. The binding keeps three
 * of them. Later assignments to selectedCamera update the icon and title.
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
import app.databinding.CameraContinueBinding

internal class ContinueView(context: Context) : ConstraintLayout(context, null, 0) {
  private val binding: CameraContinueBinding

  var selectedCamera: CameraModel2 = CameraModel2.UNKNOWN
    set(value) {
      // Ignores equal assignments. Since the default is UNKNOWN, an initial UNKNOWN leaves the
      // icon and title as inflated.
      if (field == value) return
      field = value

      value.toDisplayModelFromFamily().also { displayModel ->
        binding.icon.setImageResource(displayModel.info.iconRes)
        binding.title.text = displayModel.getModelName(context)
      }
    }

  var onContinueClicked: (() -> Unit)? = null

  init {
    // Inflated with attachToRoot false and then added explicitly, so the root is a single child of
    // this layout.
    val root = LayoutInflater.from(context).inflate(R.layout.camera_continue, this, false)
    addView(root)

    val button = ViewBindings.findChildViewById<Button>(root, R.id.continue_permission_button)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.continue_permission_button))
    val icon = ViewBindings.findChildViewById<ImageView>(root, R.id.icon)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.icon))
    val title = ViewBindings.findChildViewById<TextView>(root, R.id.title)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.title))
    // step_headline and step_description are checked for presence only; neither is stored in the
    // binding.
    ViewBindings.findChildViewById<TextView>(root, R.id.step_headline)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.step_headline))
    ViewBindings.findChildViewById<TextView>(root, R.id.step_description)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.step_description))

    binding = CameraContinueBinding(button, icon, title).apply {
      setupView()
    }
  }

  private fun CameraContinueBinding.setupView() {
    // The callback is read at tap time, so a null or later-assigned onContinueClicked works
    // without rebinding.
    button.setOnClickListener { onContinueClicked?.invoke() }
  }
}
