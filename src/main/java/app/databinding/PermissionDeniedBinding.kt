package app.databinding

import android.widget.Button
import android.widget.TextView

/** View binding of permission_denied: the wizard's Bluetooth-permission-denied step. */
class PermissionDeniedBinding(
    @JvmField val button: Button,
    @JvmField val message: TextView,
)
