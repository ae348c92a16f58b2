package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/**
 * Yields this [view] followed by every view in the view tree below it.
 */
suspend fun SequenceScope<View>.yieldViewTree(view: View) {
    yield(view)
    if (view is ViewGroup){
        // Descendants come after the view itself; plain views yield only themselves.
        yieldAll(view.descendants)
    }
}
