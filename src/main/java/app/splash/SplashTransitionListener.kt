/*
 * Finishes the login screen's transition by wiring the login button and deciding whether the skip
 * button can be seen and used.
 */
package app.splash

import android.view.View
import androidx.transition.Transition

class SplashTransitionListener(
    private val fragment: SplashFragment,
    private val skipVisible: Boolean,
) : Transition.TransitionListener {

    override fun onTransitionStart(transition: Transition) = Unit

    override fun onTransitionEnd(transition: Transition) {
        val fragment = this.fragment
        fragment.mainBinding.loginButton.setOnClickListener(SplashClickListener(0, fragment))
        val skipButton: View = fragment.mainBinding.skipButton
        if (this.skipVisible) {
            skipButton.visibility = View.VISIBLE
            skipButton.setOnClickListener(SplashClickListener(1, fragment))
        } else {
            // INVISIBLE keeps the skip button's layout space, so the surrounding layout does not
            // shift, and the button gets no click listener.
            skipButton.visibility = View.INVISIBLE
        }
    }

    override fun onTransitionCancel(transition: Transition) = Unit

    override fun onTransitionPause(transition: Transition) = Unit

    override fun onTransitionResume(transition: Transition) = Unit
}
