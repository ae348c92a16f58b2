package app.viewtarget

import android.os.Looper
import android.view.View
import de.h_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import reporting.ErrorReporter

/**
 * Captures the view target directly when called on the thread of the view's looper, otherwise
 * switches to the main dispatcher first.
 */
internal suspend fun captureViewTarget(
    view: View,
    request: h_2,
    items: List<ExtractionItem>,
    errorReporter: ErrorReporter
): ViewTarget? {
    val handler = view.handler
    // A detached view has no handler, so fall back to the main looper; report and return null if
    // that is missing too.
    val looper = handler?.looper ?: Looper.getMainLooper() ?: run {
        errorReporter.report("Unable to get main looper")
        return null
    }

    // On the looper's own thread, capture inline without a dispatcher switch.
    return if (looper.thread == Thread.currentThread()) {
        ViewTargetCaptor.capture(view, request, items, errorReporter)
    } else {
        withContext(Dispatchers.Main) {
            ViewTargetCaptor.capture(view, request, items, errorReporter)
        }
    }
}
