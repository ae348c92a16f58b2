package app.connection.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.NotificationPermissionBinding
import app.util2.DensityUtil

@SuppressLint("ViewConstructor")
internal class ContinueButtonView(context: Context) : ConstraintLayout(context, null, 0) {

    private val binding: NotificationPermissionBinding = NotificationPermissionBinding.inflate(LayoutInflater.from(context), this, true)

    var onContinueClicked: (() -> Unit)? = null

    init {
        binding.continueButton.setOnClickListener { onContinueClicked?.invoke() }

        // Both views start 20 dp below their layout position and invisible.
        binding.preview.translationY = animationOffset
        binding.preview.alpha = 0f
        binding.continueButton.translationY = animationOffset
        binding.continueButton.alpha = 0f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The animation runs from +offset to zero, so each view travels the offset (20
        // dp) upward and ends at its layout position. It replays on every attach, from wherever
        // the views last stopped.
        binding.preview.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(350)
            .start()

        binding.continueButton.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(350)
            .start()
    }

    companion object {
        val animationOffset = DensityUtil.dpToPx(20.0f)
    }
}
