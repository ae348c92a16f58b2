/*
 * Reacts to the start and end of splash transitions, and the constructor kind chooses the
 * reaction; pause, resume and cancel do nothing. Kind 1 reports REGULAR_LAUNCH to the first-launch
 * listener at the start and to the regular listener at the end. Kind 0 makes the logo clickable
 * once its transition ends, and any other kind wires the intro controls.
 */
package app.splash

import androidx.appcompat.widget.SwitchCompat
import androidx.transition.Transition

class SplashTransitionHandler(
    private val kind: Int,
    private val fragment: SplashFragment,
) : Transition.TransitionListener { override fun onTransitionStart(transition: Transition) {
    when (kind) {
        0 -> Unit
        1 -> fragment.onFirstLaunchListener?.invoke(LaunchType.REGULAR_LAUNCH)
        else -> Unit
    }
}
    override fun onTransitionResume(transition: Transition) { }
override fun onTransitionPause(transition: Transition) { }
override fun onTransitionCancel(transition: Transition) { }
    override fun onTransitionEnd(transition: Transition) {
        val fragment = this.fragment
        when (kind) {
            0 -> {
                fragment.logoBinding.logo.setOnClickListener(SplashClickListener(2, fragment))
            }
            1 -> fragment.onRegularLaunchListener?.invoke(LaunchType.REGULAR_LAUNCH)
            else -> {
                val buttonsBinding = fragment.buttonsBinding
                (buttonsBinding.trackingSwitches.appTrackingSwitch as SwitchCompat).setOnCheckedChangeListener(SplashSwitchListener(fragment, 0))
                (buttonsBinding.trackingSwitches.cameraTrackingSwitch as SwitchCompat).setOnCheckedChangeListener(SplashSwitchListener(fragment, 1))
                buttonsBinding.continueButton.setOnClickListener(SplashClickListener(3, fragment))
                buttonsBinding.toggleTrackingButton.setOnClickListener(SplashClickListener(4, fragment))
                // Render runs after the listeners are attached, so the first render already
                // happens with them in place.
                fragment.presenter.render()
            }
        }
    }
}
