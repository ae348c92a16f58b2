package databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

/** View binding of sync_option: the wizard's date-and-time offer. */
class SyncOptionBinding(
    @JvmField val synchronizeSkipBtn: TextView,
    @JvmField val syncOption2Btn: Button,
    @JvmField val syncOption1Btn: Button,
    @JvmField val synchronizeDesc: ImageView,
    @JvmField val synchronize: TextView,
)
