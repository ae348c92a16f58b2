package databinding

import com.airbnb.lottie.LottieAnimationView

/** View binding of one Lottie animation view. */
class LottieViewBinding(val root: LottieAnimationView)
