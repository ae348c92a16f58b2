package databinding

import android.widget.Button
import android.widget.TextView

/** View binding of permissions: the bonded-camera step's title, message and settings button. */
class PermissionsBinding(
    @JvmField val settingsButton: Button,
    @JvmField val messageText: TextView,
    @JvmField val titleText: TextView,
)
