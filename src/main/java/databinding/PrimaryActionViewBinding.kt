package databinding

import android.widget.CheckBox
import android.widget.TextView

/** View binding of view_gallery_bottom_primary_action: the action's checkbox, title and animations. */
class PrimaryActionViewBinding(
    val checkboxView: CheckBox,
    val titleView: TextView,
    val firstAnimation: LottieViewBinding,
    val secondAnimation: LottieViewBinding,
)
