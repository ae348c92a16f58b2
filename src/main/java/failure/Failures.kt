package failure

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/** Ends a task's flow with [error], which its collector then sees. */
fun reportFailure(scope: CoroutineScope, message: String, error: Throwable) {
    scope.cancel(message, error)
}
