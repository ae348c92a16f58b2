/*
 * Shows a permission error with one button, whose label and message follow a
 * PermissionDeniedViewState. Taps go to onRequestPermissionsClicked. Init inflates the layout,
 * requires the button, description and title views, and keeps the first two. Button text and
 * message stay as inflated until setViewState is called.
 */
package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.databinding.PermissionDeniedBinding
import com.evrerex.oneleicaapp.R

/** A View that displays a button intended to request permissions or open app settings. */
internal class PermissionDeniedView(context: Context) : ConstraintLayout(context, null, 0) {
  private val binding: PermissionDeniedBinding

  var onRequestPermissionsClicked: (() -> Unit)? = null

  init {
    val root = LayoutInflater.from(context).inflate(R.layout.permission_denied, this, false)
    addView(root)

    val button = ViewBindings.findChildViewById<Button>(root, R.id.connection_error_button)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.connection_error_button))
    val message = ViewBindings.findChildViewById<TextView>(root, R.id.connection_error_desc)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.connection_error_desc))
    ViewBindings.findChildViewById<TextView>(root, R.id.connection_error_title)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.connection_error_title))

    // The title view is only checked for presence and is not kept.
    binding = PermissionDeniedBinding(button, message)
  }

  fun setViewState(state: PermissionDeniedViewState) {
    with(binding.button) {
      // The listener is reassigned on each call. The same callback runs in both states, so the
      // owner must decide between requesting permissions and opening settings.
      setOnClickListener { onRequestPermissionsClicked?.invoke() }
      // The when is used as a value over the enum, so it must cover both states.
      text = when (state) {
        PermissionDeniedViewState.REQUEST_PERMISSIONS -> context.getString(R.string.ble_permission_denied_request)
        PermissionDeniedViewState.OPEN_APP_SETTINGS -> context.getString(R.string.connection_error_settings)
      }
    }

    with(binding.message) {
      // The message follows the same state, so the button label and message always change together
      // in one call.
      text = when (state) {
        PermissionDeniedViewState.REQUEST_PERMISSIONS -> context.getString(R.string.ble_permission_denied_request_message)
        PermissionDeniedViewState.OPEN_APP_SETTINGS -> context.getString(R.string.connection_error_wifi_off_desc)
      }
    }
  }
}
