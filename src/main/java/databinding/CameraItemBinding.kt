package databinding

import android.widget.ImageView
import android.widget.TextView

/** View binding of camera_item: one camera family's page. */
class CameraItemBinding(
    @JvmField val icon: ImageView,
    @JvmField val title: TextView,
)
