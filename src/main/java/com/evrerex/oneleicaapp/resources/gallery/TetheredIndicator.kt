/*
 * Indicator view that plays a raw-resource Lottie animation through the public tetherController
 * drawable, which the listener added in init receives once the composition loads; playback then
 * follows visibility.
 */
package com.evrerex.oneleicaapp.resources.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.ui.animation.TetheredIndicatorBinder
import app.widget.BaseIndicatorView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable

class TetheredIndicator(
    context: Context,
    attrs: AttributeSet?
) : BaseIndicatorView(context, attrs) {

    val tetherController = LottieDrawable()

    init {
        // Load the tether animation from raw resources and bind it once ready
        LottieCompositionFactory.fromRawRes(context, 2131951622).addListener(TetheredIndicatorBinder(this))
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        tetherController.apply {
            // Called for changes to this view's or an ancestor's visibility; any state other than
            // VISIBLE, such as INVISIBLE or GONE, stops the animation.
            if (visibility == VISIBLE) {
                playAnimation()
            } else {
                cancelAnimation()
            }
        }
    }
}
