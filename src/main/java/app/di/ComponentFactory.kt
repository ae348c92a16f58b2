package app.di

import androidx.fragment.app.Fragment
import app.splash.IntroPresenter
import org.koin.android.ext.android.get

/**
 * Resolves a screen's presenter from Koin for the fragment that shows it. kind 4 is the splash
 * screen's IntroPresenter.
 */
class ComponentFactory(private val kind: Int, private val owner: Fragment) : () -> Any {
    override fun invoke(): Any = when (kind) {
        4 -> owner.get<IntroPresenter>()
        else -> throw IllegalArgumentException("No component of kind $kind")
    }
}
