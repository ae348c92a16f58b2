package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.databinding.PermissionDeniedBinding

/** A View that displays a button intended to request permissions or open app settings. */
internal class PermissionDeniedView(context: Context) : ConstraintLayout(context, null, 0) {
  /**
   * Holds only the button and the message. The third looked-up view is checked for presence but
   * not kept.
   */
  private val binding: PermissionDeniedBinding

  var onRequestPermissionsClicked: (() -> Unit)? = null

  init {
    val root = LayoutInflater.from(context).inflate(2131558468, this, false)
    addView(root)

    val button = ViewBindings.findChildViewById<Button>(root, 2131362602)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362602))
    val message = ViewBindings.findChildViewById<TextView>(root, 2131362603)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362603))
    // This view is only checked for presence; the result is discarded.
    ViewBindings.findChildViewById<TextView>(root, 2131362604)
      ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362604))

    binding = PermissionDeniedBinding(button, message)
  }

  /**
   * The button text and the message both follow the state. Both when expressions cover every
   * state, so adding a state needs a branch in each. The listener is replaced on every call but
   * always reads onRequestPermissionsClicked at click time.
   */
  fun setViewState(state: PermissionDeniedViewState) {
    with(binding.button) {
      setOnClickListener { onRequestPermissionsClicked?.invoke() }
      text = when (state) {
        PermissionDeniedViewState.REQUEST_PERMISSIONS -> context.getString(2132017964)
        PermissionDeniedViewState.OPEN_APP_SETTINGS -> context.getString(2132018976)
      }
    }

    with(binding.message) {
      text = when (state) {
        PermissionDeniedViewState.REQUEST_PERMISSIONS -> context.getString(2132017381)
        PermissionDeniedViewState.OPEN_APP_SETTINGS -> context.getString(2132017382)
      }
    }
  }
}
