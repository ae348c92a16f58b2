/*
 * Shows one camera family's picture and name, chosen by the "camera" argument, and passes taps on
 * the picture to presenter.
 */
package app.connection.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import id.CameraModel2
import app.camera.util.family
import app.camera.util.getFamilyName
import app.util2.ViewBindingDelegates
import com.evrerex.oneleicaapp.R
import databinding.CameraItemBinding

class CameraItemFragment : Fragment(R.layout.camera_item) {
  companion object

  private val viewBinding: CameraItemBinding by ViewBindingDelegates.create(this, CameraItemBinder.BINDER)

  /** Told of a tap on the camera's picture. */
  var presenter: View.OnClickListener? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireNotNull(arguments)
    // Arguments must be set before the view is created; a missing bundle or key throws
    // IllegalArgumentException.
    require(requireArguments().containsKey("camera")) { "Camera is missing" }
    // The int is an index into CameraModel2.entries, so it depends on the enum's order; a value
    // out of range throws.
    val camera = CameraModel2.entries[requireArguments().getInt("camera")]

    viewBinding.icon.apply {
      setImageResource(camera.family.imageRes)
      // presenter is read at tap time, so it may be set after the view exists; while it is null,
      // taps do nothing.
      setOnClickListener { presenter?.onClick(this) }
    }

    viewBinding.title.apply {
      text = camera.family.getFamilyName(context)
    }
  }
}
