/*
 * Shows a ZoomMenuLayout with a title, text and a list of actions for the current connection
 * error. Setting exception rebuilds all three from the error's type, and for some types from
 * selectedCamera. Each action is an ErrorAction built with this view and its own number from 0 to
 * 11. Setting selectedCamera changes only the icon, so it has to be set before exception for the
 * camera-dependent actions to match it.
 */
package app.connection.ui

import android.content.Context
import android.widget.FrameLayout
import app.gallery.ZoomMenuLayout
import app.camera.util.isRelevantModel
import app.camera.util.toDisplayModelFromFamily
import com.evrerex.bluetooth.ble.BluetoothCharacteristicException
import com.evrerex.bluetooth.ble.DeviceInWrongModeException
import com.evrerex.bluetooth.ble.VpnConnectionDetectedException
import com.evrerex.bluetooth.ble.WifiBandUnsupportedException
import com.evrerex.bluetooth.ble.WifiIsOffException
import com.evrerex.connection.wifi.WifiConnectionException
import com.evrerex.oneleicaapp.R
import id.CameraModel2 as CameraType

class ConnectionErrorView : FrameLayout {
  private val dialogView: ZoomMenuLayout

  var exception: Throwable? = null
    set(value) {
      field = value
      updateErrorDialog()
    }

  var selectedCamera = CameraType.UNKNOWN
    set(value) {
      // Enum values are singletons, so the identity test skips an icon reload for the same camera.
      if (field === value) {
        return
      }
      field = value

      // The icon comes from the camera's family, so models of one family share it.
      val icon = value.toDisplayModelFromFamily().family.iconRes
      dialogView.cameraIcon = icon
    }

  var onOpenWifiSettingsClicked: ((CameraType) -> Unit)? = null

  var onAddCameraClicked: (() -> Unit)? = null
  var onWifiBandUnsupportedClicked: (() -> Unit)? = null
  var onHowToUpdateFirmwareClicked: (() -> Unit)? = null
  var onHowToChangeWifiSecurityClicked: (() -> Unit)? = null

  var onHowToEnableBleClicked: (() -> Unit)? = null
  var onRestartBluetoothClicked: (() -> Unit)? = null

  var onDisableVpnClicked: (() -> Unit)? = null

  constructor(context: Context) : super(context, null, 0) {
    dialogView = ZoomMenuLayout(context)

    // With exception still null no type matches, so the view starts on the generic
    // unexpected-error branch.
    updateErrorDialog()

    addView(dialogView)
  }

  private fun updateErrorDialog() {
    val error = exception

    val dialog = dialogView
    // The is checks take the first match, so an error that fits two branches gets the earlier one.
    if (error !is DeviceInWrongModeException) {
      if (error is WifiIsOffException) {
        dialog.title = R.string.camera_connect_wifi_off_title
        dialog.desc = R.string.camera_connect_wifi_off_description
        // Each branch clears before adding, so items never pile up across updates.
        dialog.clearItems()
        dialog.addItem(R.string.camera_connect_device_wrong_step_option_another_camera,
            ErrorAction(this, 6))
      } else if (error is WifiBandUnsupportedException) {
        dialog.title = R.string.camera_connect_fail_title
        dialog.desc = R.string.camera_connect_wifi_5ghz_desc
        dialog.clearItems()
        dialog.addItem(R.string.camera_connect_wifi_5ghz_action_try_again,
            ErrorAction(this, 7))
      } else if (error is WifiConnectionException) {
        dialog.title = R.string.camera_wifi_error_more
        dialog.desc = R.string.camera_wifi_error_more_desc
        dialog.clearItems()

        if (selectedCamera === CameraType.LEICA_Q3) {
          dialog.addItem(R.string.camera_wifi_error_more_option_q3, ErrorAction(this, 8))
        }

        // Matched by ordinal, so reordering CameraModel2's entries changes which models get the
        // security option.
        when (selectedCamera.ordinal) {
          21, 22, 23 -> dialog.addItem(R.string.camera_wifi_error_more_option_security,
              ErrorAction(this, 9))
        }
        if (selectedCamera.isRelevantModel()) {
          dialog.addItem(R.string.camera_connect_wifi_5ghz_action_try_again,
              ErrorAction(this, 10))
        }
        // Always last here. For example, a LEICA_Q3 that is a relevant model and not at one of
        // those ordinals gets the Q3, try-again and another-camera items, in that order.
        dialog.addItem(R.string.camera_wifi_error_more_option_another_camera,
            ErrorAction(this, 11))
      } else if (error is VpnConnectionDetectedException) {
        dialog.title = R.string.camera_connect_disable_vpn_title
        dialog.desc = R.string.camera_connect_disable_vpn_desc
        dialog.clearItems()
        dialog.addItem(R.string.camera_connect_device_bl_connection_error_try_again,
            ErrorAction(this, 1))
      } else if (error is BluetoothCharacteristicException) {
        dialog.title = R.string.camera_pairing_unexpected_error_title
        dialog.desc = R.string.camera_pairing_unexpected_error_option_re_pairing_desc
        dialog.clearItems()
        dialog.addItem(R.string.camera_wifi_error_more_option_another_camera,
            ErrorAction(this, 2))
      } else {
        dialog.title = R.string.camera_pairing_unexpected_error_title
        dialog.desc = R.string.camera_pairing_unexpected_error_option_desc
        dialog.clearItems()

        dialog.addItem(R.string.camera_connect_device_wrong_step_option_pairing,
            ErrorAction(this, 3))
        dialog.addItem(R.string.camera_connect_fail_option_restart,
            ErrorAction(this, 4))

        // Without a relevant model this fallback offers only the pairing and restart items.
        if (selectedCamera.isRelevantModel()) {
          dialog.addItem(R.string.camera_connect_wifi_5ghz_action_try_again,
              ErrorAction(this, 5))
        }
      }
    } else {
      dialog.title = R.string.camera_connect_device_wrong_step_title
      dialog.desc = R.string.camera_connect_device_wrong_step_description
      dialog.clearItems()
      dialog.addItem(R.string.camera_connect_device_wrong_step_option_pairing,
          ErrorAction(this, 0))
    }
  }
}
