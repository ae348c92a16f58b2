/*
 * Wraps the inflated discovery layout and forwards taps on its three buttons to nullable
 * callbacks. A tap does nothing while its callback is null.
 */
package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.CameraDiscoveryBinding

internal class ActionButtonsView(context: Context) : ConstraintLayout(context, null, 0) {
  val binding: CameraDiscoveryBinding = CameraDiscoveryBinding.inflate(LayoutInflater.from(context), this)

  var onPrimaryClicked: (() -> Unit)? = null
  var onSecondaryClicked: (() -> Unit)? = null
  var onTertiaryClicked: (() -> Unit)? = null

  init {
    // Each listener reads its callback property at tap time, so callbacks can be set or replaced
    // after construction without rebinding.
    binding.continueButton.setOnClickListener { onPrimaryClicked?.invoke() }
    binding.secondaryButton.setOnClickListener { onSecondaryClicked?.invoke() }
    binding.qrPairingButton.setOnClickListener { onTertiaryClicked?.invoke() }
  }
}
