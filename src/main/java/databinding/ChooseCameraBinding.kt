package databinding

import android.widget.Button
import androidx.viewpager.widget.ViewPager

/** View binding of choose_camera: the wizard's model choice. */
class ChooseCameraBinding(
    @JvmField val selectButton: Button,
    @JvmField val viewPager: ViewPager,
)
