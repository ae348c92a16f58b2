/*
 * Shows the image and name of one camera model and forwards continue taps to a callback.
 */
package app.connection.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import camera.CameraModel
import app.camera.util.getModelName
import app.camera.util.toDisplayModelFromFamily
import app.databinding.CameraSelectionBinding

@SuppressLint("ViewConstructor")
internal class CameraSelectionView(context: Context) : ConstraintLayout(context, null, 0) {

    private val binding = CameraSelectionBinding.inflate(LayoutInflater.from(context), this, true)

    var onContinueClicked: (() -> Unit)? = null

    var selectedCamera: CameraModel = CameraModel.UNKNOWN
        set(value) {
            // Assigning the current value does nothing. Setting UNKNOWN first therefore leaves the
            // layout's default image and name.
            if(field == value) return

            field = value
            val camera = value.toDisplayModelFromFamily()
            binding.cameraImage.setImageResource(camera.image.resId)
            binding.cameraName.setText(camera.getModelName(context))
        }

    init {
        // The callback is read at click time, so it can be set after init; while it is null, taps
        // are ignored.
        binding.continueButton.setOnClickListener { onContinueClicked?.invoke() }
    }
}
