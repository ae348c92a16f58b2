package app.lifecycle2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] against the lifecycle of [lifecycleOwner] once that lifecycle is at least in
 * [minState].
 */
public class LifecycleOwnerCollector(
    val lifecycleOwner: LifecycleOwner,
    val minState: Lifecycle.State,
    val block: suspend CoroutineScope.() -> Unit
) {
    public suspend operator fun invoke() {
        // The owner's lifecycle is read again on each invoke.
        lifecycleOwner.lifecycle.repeatOnLifecycle(minState, block)
    }
}
