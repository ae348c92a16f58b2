package app.databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

/** View binding of camera_continue: the wizard's Bluetooth permission request. */
class CameraContinueBinding(
    @JvmField val button: Button,
    @JvmField val icon: ImageView,
    @JvmField val title: TextView,
)
