package app.lifecycle2

import androidx.fragment.app.x_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.k
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] against the lifecycle of [fragment] once that lifecycle is at least in
 * [minState].
 */
public class FragmentLifecycleCollector(
    val fragment: x_2,
    val minState: Lifecycle.State,
    val block: suspend CoroutineScope.() -> Unit
) {
    public suspend operator fun invoke() {
        // This reads the fragment's own lifecycle, not a view lifecycle owner, so it needs no view
        // to exist.
        fragment.lifecycle.k(minState, block)
    }
}
