package app.lifecycle2

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] against the lifecycle of [fragment] once that lifecycle is at least in
 * [minState].
 */
public class FragmentLifecycleCollector(
    val fragment: Fragment,
    val minState: Lifecycle.State,
    val block: suspend CoroutineScope.() -> Unit
) {
    public suspend operator fun invoke() {
        // This reads the fragment's own lifecycle, not a view lifecycle owner, so it needs no view
        // to exist.
        fragment.lifecycle.repeatOnLifecycle(minState, block)
    }
}
