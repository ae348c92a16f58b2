/*
 * Shows pairing progress for the selected camera. Init sets the title and a connecting status,
 * shows the progress indicator and hides the primary button. Later progressState assignments
 * replace the status text for three known steps. selectedCamera fills the camera image and name
 * independently of the progress state.
 */
package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrerex.oneleicaapp.R
import id.CameraModel2
import app.camera.state.BluetoothConnected
import app.camera.state.ProgressDoneEncrypted
import app.camera.state.WifiCredentialsRead
import app.camera.state.ProgressState
import app.camera.util.getModelName
import app.camera.util.toDisplayModelFromFamily
import app.databinding.CameraProgressBinding

internal class CameraProgressView(context: Context) : ConstraintLayout(context, null, 0) {
  private val binding: CameraProgressBinding = CameraProgressBinding.inflate(LayoutInflater.from(context), this)

  var progressState: ProgressState? = null
    set(value) {
      if (field == value) return
      field = value

      with(binding) {
        // Only the three listed states map to a string. Any other state, or null, takes the else
        // branch and returns from the setter after the value is stored, so the previous status
        // text stays on screen.
        status.text = when (value) {
          // The three steps the pairing hands to this step
          BluetoothConnected -> resources.getString(R.string.ble_connect_progress_connected)
          ProgressDoneEncrypted -> resources.getString(R.string.ble_connect_progress_encrypted)
          WifiCredentialsRead -> resources.getString(R.string.ble_connect_progress_wifi_read)
          else -> return
        }
      }
    }

  var selectedCamera: CameraModel2 = CameraModel2.UNKNOWN
    set(value) {
      // Skips the redraw for an unchanged model. With the default UNKNOWN, assigning UNKNOWN shows
      // no image or name.
      if (field == value) return
      field = value

      value.toDisplayModelFromFamily().also { displayModel ->
        with(binding) {
          cameraImage.setImageResource(displayModel.info.iconRes)
          cameraName.text = displayModel.getModelName(context)
        }
      }
    }

  init {
    with(binding) {
      title.text = resources.getString(R.string.ble_connect_title)
      status.text = resources.getString(R.string.geotagging_connecting_to_camera)
      progressIndicator.visibility = VISIBLE
      primaryButton.visibility = INVISIBLE
    }
  }
}
