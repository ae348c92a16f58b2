package app.lifecycle2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.k
import connection.ConnectionProcessHelper
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] against the lifecycle of [lifecycleOwner] once that lifecycle is at least in
 * [minState].
 */
public class LifecycleOwnerCollector(
    val lifecycleOwner: ConnectionProcessHelper,
    val minState: Lifecycle.State,
    val block: suspend CoroutineScope.() -> Unit
) {
    public suspend operator fun invoke() {
        // Only a ConnectionProcessHelper is accepted, despite the parameter name, and its
        // lifecycle is read again on each invoke.
        lifecycleOwner.lifecycle.k(minState, block)
    }
}
