/*
 * Shows a request button and a message for one of two cases chosen by a single flag: Bluetooth
 * switched off, or location needed.
 */
package app.connection.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.PermissionBinding
import com.evrerex.oneleicaapp.R

@SuppressLint("ViewConstructor")
internal class PermissionRequestView(context: Context) : ConstraintLayout(context, null, 0) {

    private val binding = PermissionBinding.inflate(LayoutInflater.from(context), this, true)

    var onRequestPermissionsClicked: (() -> Unit)? = null

    fun setViewState(isBluetoothOff: Boolean) {
        binding.apply {
            requestButton.apply {
                setOnClickListener { onRequestPermissionsClicked?.invoke() }
                // true selects the Bluetooth label, and false selects the location label.
                text = if (isBluetoothOff) {
                    context.getString(R.string.ble_general_enable_bluetooth)
                } else {
                    context.getString(R.string.ble_general_enable_location)
                }
            }

            // The message follows the same flag, so the button and the message always describe the
            // same case.
            messageText.text = if (isBluetoothOff) {
                messageText.context.getString(R.string.bluetooth_powered_off)
            } else {
                messageText.context.getString(R.string.location_permission_required)
            }
        }
    }
}
