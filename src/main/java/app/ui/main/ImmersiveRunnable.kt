package app.ui.main

/**
 * Applies a change of the bars' mode once the current message has run.
 */
class ImmersiveRunnable(
    private val activity: BaseMediaActivity,
    private val isImmersive: Boolean,
    private val shouldAnimate: Boolean
) : Runnable {
    override fun run() {
        activity.applyImmersiveMode(isImmersive, shouldAnimate, true)
    }
}
