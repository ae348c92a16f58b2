/*
 * Geotagging prompt whose two buttons forward to nullable callbacks. init moves five views 20 dp
 * down and makes them transparent. On each attach, a posted call slides them back to their layout
 * positions and fades them in together.
 */
package app.connection.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.GeotaggingPromptBinding
import app.util2.DensityUtil

@SuppressLint("ViewConstructor")
internal class GeotaggingPromptView(context: Context) : ConstraintLayout(context, null, 0) {

    private val binding = GeotaggingPromptBinding.inflate(LayoutInflater.from(context), this, true)

    var onTurnOnGeotaggingClicked: (() -> Unit)? = null
    var onSkipGeotaggingClicked: (() -> Unit)? = null

    init {
        // Callbacks are read at tap time, so they can be assigned after construction.
        binding.turnOnButton.setOnClickListener { onTurnOnGeotaggingClicked?.invoke() }
        binding.skipButton.setOnClickListener { onSkipGeotaggingClicked?.invoke() }

        // Hide views initially for animation
        binding.apply {
            // A positive translationY shifts each view down, so the animation to 0 moves it up
            // into its layout position.
            logoImage.translationY = translationOffset
            descriptionText.translationY = translationOffset
            titleText.translationY = translationOffset
            turnOnButton.translationY = translationOffset
            skipButton.translationY = translationOffset

            logoImage.alpha = 0f
            descriptionText.alpha = 0f
            titleText.alpha = 0f
            turnOnButton.alpha = 0f
            skipButton.alpha = 0f
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // post runs the animation on a later pass of the main message queue, not inside the attach
        // callback.
        post { startIntroAnimation() }
    }

    private fun startIntroAnimation() {
        binding.apply {
            // All five views share this 500 ms duration and start together with no delays.
            val duration = 500L

            logoImage.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(duration)
                .start()

            descriptionText.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(duration)
                .start()

            titleText.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(duration)
                .start()

            turnOnButton.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(duration)
                .start()

            skipButton.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(duration)
                .start()
        }
    }

    companion object {
        /**
         * The 20 dp are converted to pixels once, when the companion object is initialized.
         */
        val translationOffset = DensityUtil.dpToPx(20.0f)
    }
}
