package app.connection.ui

import app.databinding.AnimatedBinding
import app.runnables.ViewRunnable
import app.ui.tab.TabIndicatorLayout
import resources.translateY
import resources.withEndListener

/** Mode 0 schedules the next run after a delay; any other mode animates the indicator up and then schedules again. */
class ViewAnimationAction(private val target: TabIndicatorLayout, private val mode: Int) : () -> Unit {

  override fun invoke() {
    when (mode) {
      0 -> {
        // Posts ViewRunnable(5, target) on the target to run after 1000 ms.
        target.postDelayed(ViewRunnable(5, target), 1000L)
      }
      else -> {
        // Requires target.host to be an AnimatedBinding; any other host throws ClassCastException.
        val animator = (target.host as AnimatedBinding).indicator.animate()
          .translateY(-0.2f)
          .setDuration(250L)
        // When the 250 ms animation ends, a mode-0 action runs and schedules the delayed step.
        animator.withEndListener(ViewAnimationAction(target, 0)).start()
      }
    }
  }
}
