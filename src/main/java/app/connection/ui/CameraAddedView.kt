package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.databinding.AnimatedBinding
import app.util2.DelayUtil
import app.util2.DensityUtil

/**
 * The add-camera wizard's last step (the merged app/ui/tab/TabIndicatorLayout's second mode, which
 * can't compile with its first, Material's tab strip): the check mark shrinks while the label rises
 * and fades in; a second after the check mark has settled, onCompleted runs.
 */
class CameraAddedView(context: Context) : LinearLayout(context) {

    val binding: AnimatedBinding = AnimatedBinding.inflate(LayoutInflater.from(context), this, true)

    var onCompleted: (() -> Any?)? = null

    init {
        // The label starts fully transparent.
        binding.label.alpha = 0f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posted after attaching, so the animation starts once the current work finishes.
        post {
            DelayUtil.delay(context, 20L)
            // The check mark shrinks to 0.2 over 250 ms, then moves up and waits (ViewAnimationAction);
            // the label rises by 8 dp and fades in over 500 ms.
            binding.indicator.animate().scaleX(0.2f).scaleY(0.2f).setDuration(250L)
                .withEndAction(ViewAnimationAction(this, 1))
                .start()
            binding.label.animate().translationY(-DensityUtil.dpToPx(8.0f)).alpha(1.0f).setDuration(500L).start()
        }
    }
}
