/*
 * Holds four shared one-argument callbacks that differ only by kind; kind 0 posts a DispatchTask
 * built from 11 and the argument's dispatchTarget to the argument's handler.
 */
package app.ui.dispatch

import android.view.View
import app.capture.CaptureMode2
import app.model.Subject
import app.tasks.DispatchTask
import kotlin.jvm.internal.Lambda

// Shared one-argument callback; only kind 0 does work, the other kinds just check the argument type.
class DispatchFunction(arity: Int, @JvmField val kind: Int) : Lambda<Unit>(arity), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            // A null or non-HandlerHost argument throws here, because the cast is non-nullable;
            // the task is queued on the handler rather than run inline.
            0 -> with(p1 as HandlerHost) { handler.post(DispatchTask(11, dispatchTarget)) }
            // Null passes these nullable casts, while any other type throws ClassCastException.
            1 -> p1 as Subject?
            2 -> p1 as CaptureMode2?
            else -> p1 as View?
        }
    }

    companion object {
        /**
         * Each instance declares arity 1, matching the single parameter of invoke.
         */
        @JvmField val HANDLER_ACTION = DispatchFunction(1, 0)
        @JvmField val QUERY_ACTION = DispatchFunction(1, 1)
        @JvmField val ITEM_ACTION = DispatchFunction(1, 2)
        @JvmField val VIEW_ACTION = DispatchFunction(1, 3)
    }
}
