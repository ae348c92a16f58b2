/*
 * Lazily builds a Fragment's ViewBinding and caches it until the view lifecycle is destroyed, when
 * onDestroy drops it so the next access binds the new view.
 */
package app.fragment.viewbinding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

/**
 * Kotlin property delegate for ViewBinding creation in Fragments.
 */
class FragmentViewBindingProperty<T : ViewBinding>(
    private val fragment: Fragment,
    private val viewBinder: (View) -> T
) : DefaultLifecycleObserver {

    private var binding: T? = null

    operator fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        return binding ?: createBinding()
    }

    private fun createBinding(): T {
        // requireView throws if the fragment has no view yet, so access must follow view creation.
        val viewBinding = viewBinder(fragment.requireView())
        // Only a destroyed view lifecycle fails this check; the binding is then returned but
        // neither cached nor observed.
        if (fragment.viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            fragment.viewLifecycleOwner.lifecycle.addObserver(this)
            binding = viewBinding
        }
        return viewBinding
    }

    override fun onDestroy(owner: LifecycleOwner) {
        binding = null
    }
}
