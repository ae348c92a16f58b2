/*
 * Permission screen whose button label, title and description follow a PermissionViewState.
 * LOCATION_DENIED and LOCATION_SILENTLY_DENIED share all their texts, and only LOCATION_OFF
 * differs. The request button forwards taps to onRequestPermissionsClicked.
 */
package app.connection.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.LocationPermissionBinding
import com.evrerex.oneleicaapp.R

@SuppressLint("ViewConstructor")
internal class LocationPermissionView(context: Context) : ConstraintLayout(context, null, 0) {

    private val binding = LocationPermissionBinding.inflate(LayoutInflater.from(context), this, true)

    var onRequestPermissionsClicked: (() -> Unit)? = null

    fun setViewState(state: PermissionViewState) {
        // These when expressions list every PermissionViewState case with no else, so adding a
        // case means adding a branch here.
        val buttonLabel =
            when (state) {
                PermissionViewState.LOCATION_OFF -> context.getString(R.string.ble_general_enable_location)
                PermissionViewState.LOCATION_DENIED, PermissionViewState.LOCATION_SILENTLY_DENIED -> context.getString(R.string.ble_permission_denied_request)
            }

        val title =
            when (state) {
                PermissionViewState.LOCATION_OFF -> context.getString(R.string.permission_location_off)
                PermissionViewState.LOCATION_DENIED, PermissionViewState.LOCATION_SILENTLY_DENIED -> context.getString(R.string.permission_missing)
            }

        // Unlike the when expressions above, this if sends every state other than LOCATION_OFF to
        // the missing-permission text, so a new state falls through here without a compile error.
        val description =
            if (state == PermissionViewState.LOCATION_OFF) {
                context.getString(R.string.permission_location_off_info)
            } else {
                context.getString(R.string.permission_missing_info)
            }

        binding.apply {
            requestButton
                .apply {
                    // The listener is set again on every call and reads the callback when clicked.
                    setOnClickListener { onRequestPermissionsClicked?.invoke() }
                    text = buttonLabel
                }

            titleText
                .apply {
                    text = title
                }

            descriptionText
                .apply {
                    text = description
                }
        }
    }
}
