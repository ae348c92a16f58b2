package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.CameraConnectionBinding

/**
 * Forwards taps on the three buttons to optional callbacks. Each is read at click time, so it can
 * be set after construction; null makes the tap a no-op.
 */
internal class ActionButtonsView(context: Context) : ConstraintLayout(context, null, 0) {
  private val binding: CameraConnectionBinding = CameraConnectionBinding.inflate(LayoutInflater.from(context), this)

  var onPrimaryClicked: (() -> Unit)? = null
  var onSecondaryClicked: (() -> Unit)? = null
  var onTertiaryClicked: (() -> Unit)? = null

  init {
    binding.primaryButton.setOnClickListener { onPrimaryClicked?.invoke() }
    binding.secondaryButton.setOnClickListener { onSecondaryClicked?.invoke() }
    binding.tertiaryButton.setOnClickListener { onTertiaryClicked?.invoke() }
  }
}
