package app.splash

import com.evrerex.oneleicaapp.databinding.IntroButtonsBinding
import com.evrerex.oneleicaapp.databinding.IntroConsentBinding
import com.evrerex.oneleicaapp.databinding.IntroLoginBinding

/**
 * Creates one of the splash screen's bindings: 0 the login scene, 1 the tracking buttons scene,
 * 2 the logo of the splash layout, any other kind the consent scene.
 */
class SplashLazy(private val fragment: SplashFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> IntroLoginBinding.inflate(fragment.layoutInflater)
        1 -> IntroButtonsBinding.inflate(fragment.layoutInflater)
        2 -> fragment.viewBinding.splashLogo
        else -> IntroConsentBinding.inflate(fragment.layoutInflater)
    }
}
