package app.connection.ui

/**
 * Mode 0 completes the step a second later; any other mode moves the check mark up and then runs
 * mode 0.
 */
class ViewAnimationAction(private val target: CameraAddedView, private val mode: Int) : () -> Unit, Runnable {

  override fun run() = invoke()

  override fun invoke() {
    when (mode) {
      0 -> {
        target.postDelayed({ target.onCompleted?.invoke() }, 1000L)
      }
      else -> {
        val indicator = target.binding.indicator
        val animator = indicator.animate()
          .translationY(-0.2f * indicator.height)
          .setDuration(250L)
        // When the 250 ms animation ends, a mode-0 action runs and schedules the delayed step.
        animator.withEndAction(ViewAnimationAction(target, 0)).start()
      }
    }
  }
}
