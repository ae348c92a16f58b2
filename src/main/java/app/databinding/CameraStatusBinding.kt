package app.databinding

import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView

/** View binding of camera_status: the wizard's Wi-Fi connect step. */
class CameraStatusBinding(
    @JvmField val icon: ImageView,
    @JvmField val title: TextView,
    @JvmField val status: TextView,
    @JvmField val selectionTitle: TextView,
    @JvmField val progressIndicator: LottieAnimationView,
)
