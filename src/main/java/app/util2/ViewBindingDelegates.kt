/*
 * The delegate binds the fragment's current view on a read and keeps that binding with the view it
 * came from.
 */
package app.util2

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment's view binding, bound on first use and bound again when the fragment gets a new view.
 */
object ViewBindingDelegates {

    /**
     * The fragment argument goes unused; the delegate receives its fragment on each read.
     */
    fun <T : Any> create(fragment: Fragment, bind: (View) -> T): ReadOnlyProperty<Fragment, T> =
        FragmentViewBinding(bind)
}

fun <T : Any> Fragment.viewBinding(bind: (View) -> T): ReadOnlyProperty<Fragment, T> = FragmentViewBinding(bind)

class FragmentViewBinding<T : Any>(private val bind: (View) -> T) : ReadOnlyProperty<Fragment, T> {

    // The view the cached binding was made from.
    private var boundView: View? = null

    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // requireView throws IllegalStateException outside the view's lifetime, such as before
        // onCreateView or after onDestroyView.
        val view = thisRef.requireView()
        val current = binding
        // Compared by identity, so a recreated view gets a fresh binding.
        if (current != null && boundView === view) return current
        return bind(view).also {
            binding = it
            boundView = view
        }
    }
}
