package app.lifecycle2

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] against the view lifecycle of [fragment] once that lifecycle is at least in
 * [minState].
 */
public class FragmentViewLifecycleCollector(
    val fragment: Fragment,
    val minState: Lifecycle.State,
    val block: suspend CoroutineScope.() -> Unit
) {
    public suspend operator fun invoke() {
        // viewLifecycleOwner is read on every call, so invoking this while the fragment has no
        // view throws IllegalStateException.
        fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(minState, block)
    }
}
