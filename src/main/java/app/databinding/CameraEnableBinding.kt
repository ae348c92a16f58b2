package app.databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

/** View binding of camera_enable: the wizard's Bluetooth-off step. */
class CameraEnableBinding(
    @JvmField val icon: ImageView,
    @JvmField val title: TextView,
    @JvmField val button: Button,
)
