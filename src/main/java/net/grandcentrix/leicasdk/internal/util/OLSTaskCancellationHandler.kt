package net.grandcentrix.leicasdk.internal.util

import net.grandcentrix.libleica.Task

/**
 * Wraps OLS Task and covers gaps in OLS's cancellation handling.
 */
class OLSTaskCancellationHandler {
    var cancelled = false

    var task: Task? = null

    fun cancel() {
        // Repeated calls are ignored, so cancelled is set only once.
        if (cancelled) return
        cancelled = true
        task?.cancel()
    }
}
