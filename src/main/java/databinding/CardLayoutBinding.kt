package databinding

import android.widget.CheckBox
import android.widget.ImageButton

/** View binding of view_gallery_bottom_secondary_actions: three fixed action slots. */
class CardLayoutBinding(
    val checkboxView: CheckBox,
    val secondaryActionOne: ImageButton,
    val secondaryActionTwo: ImageButton,
)
